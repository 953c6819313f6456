package com.valnovik.component.updater;

public interface IUpdateListener<T extends IUpdateInfo> {
    /**
     * 无需更新
     */
    public void onNoNeedUpdate();

    /**
     * 下载更新包，向用户确认点击更新按钮。
     * 如果是断点下载，则shouldResume==true。
     * 如果是新投放版本，则shouldResume==false;
     * 建议：shouldResume==true 弹窗不可关闭，提示用户只能点击下载。
     * @param shouldResume 是否断点续传
     * @param continuation 用户确认后调用 continuation.continueExecute() 继续执行
     */
    public void onDownloadApk(IUpdater<T> updater,boolean shouldResume, Continuation continuation);

    /**
     * 下载进度通知
     * 注意处理总进度为-1的情况
     * @param readCount 当前已下载进度
     * @param totalSize 总进度
     */
    public void onDownloadProgress(IUpdater<T> updater, long readCount, long totalSize);

    /**
     * 更新包下载完成
     * @param isExist 更新包此前是否已下载完成
     */
    public void onDownloadComplete(IUpdater<T> updater, boolean isExist,Continuation continuation);

    /**
     * 更新过程中发生的异常
     * @param step 更新过程中的第几步，一共有4步{@link DefaultUpdater2#STEP_FETCH_UPDATE_INFO}、{@link DefaultUpdater2#STEP_ENSURE_DOWNLOAD_PATH}、{@link DefaultUpdater2#STEP_DOWNLOAD_APK}、{@link DefaultUpdater2#STEP_INSTALL_APK}
     */
    public void onFailure(IUpdater<T> updater, int step, Exception e, RetryHandler retryHandler);

    /**
     * Android 8版本以上系统，需要引导用户在设置中勾选「允许安装应用」的选项
     * @param continuation 用户确认后调用 continuation.continueExecute() 继续执行
     */
    public void onRequestManageAppUnknownSource(IUpdater<T> updater,Continuation continuation);

    /**
     * 更新被取消
     */
    public void onCanceled(IUpdater<T> updater);
}
