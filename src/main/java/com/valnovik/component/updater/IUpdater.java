/*
 * Contract for an updater: execute starts a run that reports to the listener, cancel stops it, and
 * getUpdateInfo returns the current info.
 */
package com.valnovik.component.updater;

import androidx.annotation.NonNull;

/**
 * 更新操作
 * {@link IUpdateInfoFetcher#fetch()} 会在后台线程中执行
 */
public interface IUpdater<T extends IUpdateInfo> {
    T getUpdateInfo();

    /**
     * 开始获取更新信息，如果有新的更新信息，将引导用户完成更新操作。
     * 如果重复去获取更新信息：当前任务会取消，执行重新获取的更新信息任务
     */
    public void execute(@NonNull IUpdateListener<T> listener);

    //取消更新并释放资源
    public void cancel();

}
