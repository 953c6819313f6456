/*
 * Carries the server's update answer for one app and adapts it to the updater's IUpdateInfo, which
 * reads the download URL, save path, description, force flag, size and MD5 from the client version
 * info. The needUpdateClient flag gates the first four: when it is false, or the client info is
 * missing, they return "" or false. getFileSize and getMD5 read clientVersionInfo directly without
 * that gate. Resource version info is only stored and exposed through its getter and setter; no
 * IUpdateInfo method reads it.
 */
package com.valnovik.module.update.bean;

import com.blankj.utilcode.util.PathUtils;
import com.valnovik.component.updater.IUpdateInfo;

import java.io.File;
import java.io.Serializable;

public class UpdateInfoBean implements IUpdateInfo {

    private String appId;
    /**
     * Boxed Boolean: the IUpdateInfo methods that test it unbox it, so it must be set before they
     * are called, or they throw NullPointerException.
     */
    private Boolean needUpdateClient;
    private Boolean needUpdateResource;
    private ClientVersionInfoBean clientVersionInfo;
    private ResourceVersionInfoBean resourceVersionInfo;

    @Override
    public String getDownloadUrl() {
        // Nested ternary: returns the URL only when an update is needed and client info exists,
        // and "" in both other cases; the URL itself may still be null.
        return needUpdateClient?clientVersionInfo != null? clientVersionInfo.downloadUrl:"":"";
    }

    @Override
    public String getSaveApkPath() {
        // Same gate as getDownloadUrl: without a client update there is no save path.
        if (!(needUpdateClient && clientVersionInfo != null)) {
            return "";
        }
        // Only the last path part of the server's file name is kept, so the APK lands directly in
        // the download directory. For example, "dl/app-2.apk" becomes "app-2.apk", which gives
        // <download dir>/app-2.apk.
        String name = apkFileName(clientVersionInfo.fileName);
        // A missing name, or one reduced to "", gives "" rather than the directory path itself.
        if (name == null || name.isEmpty()) {
            return "";
        }
        return new File(PathUtils.getExternalAppDownloadPath(), name).getAbsolutePath();
    }

    /**
     * Returns null for a null name, "" for "." or "..", and otherwise the text after the last
     * separator. For example, "../x.apk" gives "x.apk", while ".." gives "", which getSaveApkPath
     * turns into an empty path.
     */
    private static String apkFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = new File(fileName).getName();
        return (".".equals(name) || "..".equals(name)) ? "" : name;
    }

    @Override
    public String getDesc() {
        // Same gate as the URL; the description may still be null when the gate passes.
        return needUpdateClient?clientVersionInfo != null? clientVersionInfo.description:"":"";
    }

    @Override
    public boolean isForceUpdate() {
        // Boolean.TRUE.equals treats a null mandatory as not forced instead of unboxing it.
        return needUpdateClient?clientVersionInfo != null? Boolean.TRUE.equals(clientVersionInfo.mandatory):false:false;
    }

    @Override
    public long getFileSize() {
        // Not gated: this reads the Integer size and widens it to long, so clientVersionInfo and
        // fileSizeInByte must both be non-null here, or NullPointerException is thrown.
        return clientVersionInfo.fileSizeInByte;
    }

    @Override
    public String getMD5() {
        // Also not gated; it needs clientVersionInfo to be non-null, but the MD5 it returns may be
        // null.
        return clientVersionInfo.md5;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Boolean getNeedUpdateClient() {
        return needUpdateClient;
    }

    public void setNeedUpdateClient(Boolean needUpdateClient) {
        this.needUpdateClient = needUpdateClient;
    }

    public Boolean getNeedUpdateResource() {
        return needUpdateResource;
    }

    public void setNeedUpdateResource(Boolean needUpdateResource) {
        this.needUpdateResource = needUpdateResource;
    }

    public ClientVersionInfoBean getClientVersionInfo() {
        return clientVersionInfo;
    }

    public void setClientVersionInfo(ClientVersionInfoBean clientVersionInfo) {
        this.clientVersionInfo = clientVersionInfo;
    }

    public ResourceVersionInfoBean getResourceVersionInfo() {
        return resourceVersionInfo;
    }

    public void setResourceVersionInfo(ResourceVersionInfoBean resourceVersionInfo) {
        this.resourceVersionInfo = resourceVersionInfo;
    }

    /**
     * Nested beans are printed through their own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "BodyBean{" +
                "appId='" + appId + '\'' +
                ", needUpdateClient=" + needUpdateClient +
                ", needUpdateResource=" + needUpdateResource +
                ", clientVersionInfo=" + clientVersionInfo +
                ", resourceVersionInfo=" + resourceVersionInfo +
                '}';
    }

    /**
     * Client APK version details. downloadUrl, fileName, md5, mandatory, fileSizeInByte and
     * description feed the IUpdateInfo methods above, and the other fields are only held for
     * callers through their getters.
     */
    public static class ClientVersionInfoBean {
        private String downloadUrl;
        private String fullDownloadUrl;
        private String fileName;
        private String md5;
        private Integer versionCode;
        private String versionName;
        private Boolean mandatory;
        private String platformType;
        /**
         * Integer, so it holds at most Integer.MAX_VALUE bytes, about 2 GiB; getFileSize widens it
         * to long.
         */
        private Integer fileSizeInByte;
        private String description;
        /**
         * Typed Object, unlike ResourceVersionInfoBean, which types silent as Boolean and
         * installMode as String.
         */
        private Object silent;
        private Object installMode;
        private String uploadType;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getFullDownloadUrl() {
            return fullDownloadUrl;
        }

        public void setFullDownloadUrl(String fullDownloadUrl) {
            this.fullDownloadUrl = fullDownloadUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public Integer getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(Integer versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public Boolean getMandatory() {
            return mandatory;
        }

        public void setMandatory(Boolean mandatory) {
            this.mandatory = mandatory;
        }

        public String getPlatformType() {
            return platformType;
        }

        public void setPlatformType(String platformType) {
            this.platformType = platformType;
        }

        public Integer getFileSizeInByte() {
            return fileSizeInByte;
        }

        public void setFileSizeInByte(Integer fileSizeInByte) {
            this.fileSizeInByte = fileSizeInByte;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Object getSilent() {
            return silent;
        }

        public void setSilent(Object silent) {
            this.silent = silent;
        }

        public Object getInstallMode() {
            return installMode;
        }

        public void setInstallMode(Object installMode) {
            this.installMode = installMode;
        }

        public String getUploadType() {
            return uploadType;
        }

        public void setUploadType(String uploadType) {
            this.uploadType = uploadType;
        }

        @Override
        public String toString() {
            return "ClientVersionInfoBean{" +
                    "downloadUrl='" + downloadUrl + '\'' +
                    ", fullDownloadUrl='" + fullDownloadUrl + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", mandatory=" + mandatory +
                    ", platformType='" + platformType + '\'' +
                    ", fileSizeInByte=" + fileSizeInByte +
                    ", description='" + description + '\'' +
                    ", silent=" + silent +
                    ", installMode=" + installMode +
                    ", uploadType='" + uploadType + '\'' +
                    '}';
        }
    }

    /**
     * Resource package version details with the same field names as the client bean, though
     * fullDownloadUrl, silent and installMode have different types. It is Serializable, and
     * nothing in this class reads it beyond its getter and setter.
     */
    public static class ResourceVersionInfoBean implements Serializable {
        private String downloadUrl;
        /**
         * Object here, whereas the client bean types fullDownloadUrl as String; its getter and
         * setter use Object too.
         */
        private Object fullDownloadUrl;
        private String fileName;
        private String md5;
        private Integer versionCode;
        private String versionName;
        private Boolean mandatory;
        private String platformType;
        private Integer fileSizeInByte;
        private String description;
        private Boolean silent;
        private String installMode;
        private String uploadType;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public Object getFullDownloadUrl() {
            return fullDownloadUrl;
        }

        public void setFullDownloadUrl(Object fullDownloadUrl) {
            this.fullDownloadUrl = fullDownloadUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public Integer getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(Integer versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public Boolean getMandatory() {
            return mandatory;
        }

        public void setMandatory(Boolean mandatory) {
            this.mandatory = mandatory;
        }

        public String getPlatformType() {
            return platformType;
        }

        public void setPlatformType(String platformType) {
            this.platformType = platformType;
        }

        public Integer getFileSizeInByte() {
            return fileSizeInByte;
        }

        public void setFileSizeInByte(Integer fileSizeInByte) {
            this.fileSizeInByte = fileSizeInByte;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Boolean getSilent() {
            return silent;
        }

        public void setSilent(Boolean silent) {
            this.silent = silent;
        }

        public String getInstallMode() {
            return installMode;
        }

        public void setInstallMode(String installMode) {
            this.installMode = installMode;
        }

        public String getUploadType() {
            return uploadType;
        }

        public void setUploadType(String uploadType) {
            this.uploadType = uploadType;
        }

        /**
         * fullDownloadUrl is printed without quotes, since it is held as an Object.
         */
        @Override
        public String toString() {
            return "ResourceVersionInfoBean{" +
                    "downloadUrl='" + downloadUrl + '\'' +
                    ", fullDownloadUrl=" + fullDownloadUrl +
                    ", fileName='" + fileName + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", mandatory=" + mandatory +
                    ", platformType='" + platformType + '\'' +
                    ", fileSizeInByte=" + fileSizeInByte +
                    ", description='" + description + '\'' +
                    ", silent=" + silent +
                    ", installMode='" + installMode + '\'' +
                    ", uploadType='" + uploadType + '\'' +
                    '}';
        }
    }
}
