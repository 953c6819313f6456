package com.valnovik.component.updater;

public interface IUpdateInfoFetcher<T extends IUpdateInfo> {
    /**
     * 获取更新信息，在后台线程中执行。<br>
     * a：获取更新信息过程失败时，应该抛出异常，引导用户选择重试或取消更新。<br>
     * b：无需更新时，返回 null。
     * @return 需要更新，则返回一个更新信息对象；不需要更新，则返回 null。
     * @throws Exception 获取更新信息失败
     */
   T fetch() throws Exception;
}
