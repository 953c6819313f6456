/*
 * Describes one available update: download URL, local APK path, size, force flag, optional MD5 and
 * description. It is Serializable, so it can travel in Intents.
 */
package com.valnovik.component.updater;

import java.io.Serializable;

public interface IUpdateInfo extends Serializable {
    public String getDownloadUrl();

    public String getSaveApkPath();

    /**
     * 文件大小
     */
    public long getFileSize();

    /**
     * 是否是强制更新
     */
    public boolean isForceUpdate();

    /**
     * 文件md5校验码：如果无需校验，null即可
     */
    public String getMD5();

    /**
     * 更新描述
     */
    public String getDesc();
}
