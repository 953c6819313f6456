/*
 * Adapts an update-check response to the updater's IUpdateInfo contract. The body may flag a
 * client update, a resource update or both. The URL, description and force getters pick the client
 * entry when needUpdateClient is true, then the resource entry when needUpdateResource is true,
 * and otherwise fall back to an empty string or false. getSaveApkPath, getFileSize and getMD5 read
 * their entries directly, so body and the entries they touch must be non-null.
 */
package com.valnovik.openapibusiness.bean;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.valnovik.component.updater.IUpdateInfo;

import java.io.File;
import java.io.Serializable;

public class UpdateBean implements IUpdateInfo {
    public Integer code;
    public String message;
    public BodyBean body;

    public static class BodyBean implements Serializable {
        public String appId;
        
        public Boolean needUpdateClient;
        public Boolean needUpdateResource;
        public ClientVersionInfoBean clientVersionInfo;
        public ResourceVersionInfoBean resourceVersionInfo;

        public static class ClientVersionInfoBean implements Serializable {
            public Integer versionCode;
            public String versionName;
            public String platformType;
            public String uploadType;
            public String fileName;
            public Integer fileSizeInByte;
            public String description;
            public String downloadUrl;
            public String md5;
            public Boolean mandatory;
            
        }

        public static class ResourceVersionInfoBean implements Serializable {
            public Boolean silent;
            public Integer versionCode;
            public String versionName;
            public String platformType;
            public String uploadType;
            public String fileName;
            public Integer fileSizeInByte;
            public String description;
            public String downloadUrl;
            public Object fullDownloadUrl;
            public String md5;
            public Boolean mandatory;
            public String installMode;
        }


    }

    @Override
    public String getDownloadUrl() {
        // Client takes priority: with both flags true the client URL wins. A null flag counts as
        // false, and with neither flag set the result is an empty string.
        return body.needUpdateClient != null && body.needUpdateClient
                ? body.clientVersionInfo.downloadUrl : (body.needUpdateResource!=null && body.needUpdateResource?body.resourceVersionInfo.downloadUrl:"");
    }

    @Override
    public String getSaveApkPath() {
        Application app = Utils.getApp();
        // Unboxes needUpdateClient directly, so it must be non-null here. The chosen entry's
        // version code names the file: package name p and version 12 give p_12.apk in the app's
        // private files directory.
        int versionCode = body.needUpdateClient ? body.clientVersionInfo.versionCode
                : body.resourceVersionInfo.versionCode;
        String fileName = app.getPackageName() + "_" + versionCode + ".apk";
        return new File(app.getFilesDir(), fileName).getAbsolutePath();
    }

    @Override
    public String getDesc() {
        return body.needUpdateClient != null && body.needUpdateClient
                ? body.clientVersionInfo.description : (body.needUpdateResource!=null && body.needUpdateResource?body.resourceVersionInfo.description:"");
    }

    @Override
    public boolean isForceUpdate() {
        // A null mandatory flag on the chosen entry is treated as an optional update.
        return body.needUpdateClient != null && body.needUpdateClient
                ? Boolean.TRUE.equals(body.clientVersionInfo.mandatory) : (body.needUpdateResource!=null && body.needUpdateResource?Boolean.TRUE.equals(body.resourceVersionInfo.mandatory):false);
    }

    @Override
    public long getFileSize() {
        // Always takes the size from the client entry and widens it to long; the resource entry's
        // size is not consulted.
        return body.clientVersionInfo.fileSizeInByte.intValue();
    }

    @Override
    public String getMD5() {
        // Returns the client entry's checksum whichever flag is set.
        return body.clientVersionInfo.md5;
    }
}
