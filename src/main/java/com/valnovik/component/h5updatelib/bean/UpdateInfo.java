/*
 * Holds the result of an update check as a tree of plain serializable beans. The outer object
 * carries a status code, a message and a body. The body says whether the client and the resource
 * need updating and carries one version record for each. The nested shapes mirror the JSON samples
 * in the comments, and every level implements Serializable, so the whole tree can go through Java
 * serialization together. Each class only stores values through getters and setters and renders
 * them in toString, which nests the child records' own output; no field is checked or defaulted.
 */
package com.valnovik.component.h5updatelib.bean;

import java.io.Serializable;

/**
 * Top-level response object. Code and body start null, because the only constructor sets just the
 * message. Callers must fill them before reading through getBody().
 */
public class UpdateInfo implements Serializable {
    /**
     * Payload of the response, null until setBody is called. The dialogs in this package read
     * getBody().getResourceVersionInfo() without a null check, so it has to be present before they
     * are built.
     */
    private BodyBean body;

    /**
     * code : 0
     * message : string
     * body : {"appId":"string","needUpdateClient":true,"needUpdateResource":true,"clientVersionInfo":{"downloadUrl":"string","fullDownloadUrl":"string","fileName":"string","md5":"string","versionCode":0,"versionName":"string","mandatory":true,"platformType":"string","fileSizeInByte":0,"description":"string","silent":true,"installMode":"string","uploadType":"string"},"resourceVersionInfo":{"downloadUrl":"string","fullDownloadUrl":"string","fileName":"string","md5":"string","versionCode":0,"versionName":"string","mandatory":true,"platformType":"string","fileSizeInByte":0,"description":"string","silent":true,"installMode":"string","uploadType":"string"}}
     */

    private Integer code;
    private String  message;

    /**
     * Returns the boxed status code. It is null when nothing set it, so comparing it with an int
     * unboxes it and throws in that case.
     */
    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * The only constructor: it takes the message and leaves code and body null. With no
     * no-argument form, any code creating this type must pass a message string, and a null one is
     * stored as is.
     */
    public UpdateInfo(String message) {

        this.message = message;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Joins the fields with string concatenation, so unset values print as the text null. The body
     * expands through BodyBean.toString into the nested version records.
     */
    @Override
    public String toString() {
        return "UpdateInfo{" +
                "code=" + code +
                "message=" + message +
                ", body=" + body +
                '}';
    }

    /**
     * Body of the response: an app id, two update flags, and one version record each for the
     * client and the resource. The two records are separate classes whose fields share names but
     * differ in some types.
     */
    public static class BodyBean implements Serializable {
        /**
         * appId : string
         * needUpdateClient : true
         * needUpdateResource : true
         * clientVersionInfo : {"downloadUrl":"string","fullDownloadUrl":"string","fileName":"string","md5":"string","versionCode":0,"versionName":"string","mandatory":true,"platformType":"string","fileSizeInByte":0,"description":"string","silent":true,"installMode":"string","uploadType":"string"}
         * resourceVersionInfo : {"downloadUrl":"string","fullDownloadUrl":"string","fileName":"string","md5":"string","versionCode":0,"versionName":"string","mandatory":true,"platformType":"string","fileSizeInByte":0,"description":"string","silent":true,"installMode":"string","uploadType":"string"}
         */

        private String                   appId;
        /**
         * Boxed flag for the client update. It can be true, false or null (never set), and using
         * it directly in a condition unboxes it, which throws on null.
         */
        private Boolean                  needUpdateClient;
        /**
         * Same three-state Boolean, for the resource update.
         */
        private Boolean                  needUpdateResource;
        /**
         * Version record for the client, typed as ClientVersionInfoBean; null until set.
         */
        private ClientVersionInfoBean    clientVersionInfo;
        /**
         * Version record for the resource. UpdateDialog reads its description and file size, and
         * UpdateErrorDialog reads its mandatory flag, so it must be set before either dialog is
         * built.
         */
        private ResourceVersionInfoBean resourceVersionInfo;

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
         * Wraps strings in single quotes and prints other values bare. Child records render
         * through their own toString, or as null when unset.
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
         * Resource version record. Its field names match ClientVersionInfoBean, but here
         * fullDownloadUrl is an Object while silent and installMode are typed, the reverse of the
         * client record.
         */
        public static class ResourceVersionInfoBean implements Serializable {
            /**
             * downloadUrl : string
             * fullDownloadUrl : string
             * fileName : string
             * md5 : string
             * versionCode : 0
             * versionName : string
             * mandatory : true
             * platformType : string
             * fileSizeInByte : 0
             * description : string
             * silent : true
             * installMode : string
             * uploadType : string
             */

            private String  downloadUrl;
            /**
             * Declared as Object, not String, so getFullDownloadUrl returns Object and callers
             * must cast it or call toString. The field keeps whatever value was set, of any type.
             */
            private Object  fullDownloadUrl;
            private String  fileName;
            /**
             * Checksum text kept exactly as given; nothing in this class verifies or normalises
             * it.
             */
            private String  md5;
            /**
             * Boxed numeric version. Compare it with equals, or unbox it after a null check,
             * because == on two Integer objects compares references outside the small cached
             * range.
             */
            private Integer versionCode;
            private String  versionName;
            /**
             * Read by UpdateErrorDialog to hide its cancel controls. It is unboxed there, so it
             * must not be null when that dialog is built.
             */
            private Boolean mandatory;
            private String  platformType;
            /**
             * Size in bytes as an Integer, so it tops out at Integer.MAX_VALUE, about 2 GB.
             * UpdateDialog.setProgress unboxes it to compute the downloaded amount, so it must be
             * set before progress is shown.
             */
            private Integer fileSizeInByte;
            private String  description;
            /**
             * Boxed flag; in the client record the same key is held as an Object.
             */
            private Boolean silent;
            /**
             * Free text; no allowed values are checked here.
             */
            private String  installMode;
            private String  uploadType;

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
             * Same format as the other toString methods, except that fullDownloadUrl prints
             * without quotes because it is an Object here.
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

        /**
         * Client version record with the same keys as the resource record. Here fullDownloadUrl is
         * a String, while silent and installMode are Object.
         */
        public static class ClientVersionInfoBean implements Serializable {
            /**
             * downloadUrl : string
             * fullDownloadUrl : string
             * fileName : string
             * md5 : string
             * versionCode : 0
             * versionName : string
             * mandatory : true
             * platformType : string
             * fileSizeInByte : 0
             * description : string
             * silent : true
             * installMode : string
             * uploadType : string
             */

            private String  downloadUrl;
            /**
             * Typed as String in this record, unlike the Object field of the same name in
             * ResourceVersionInfoBean, so moving a value from the resource record into this one
             * needs a cast.
             */
            private String  fullDownloadUrl;
            private String  fileName;
            private String  md5;
            private Integer versionCode;
            private String  versionName;
            private Boolean mandatory;
            private String  platformType;
            private Integer fileSizeInByte;
            private String  description;
            /**
             * Object rather than Boolean, so getSilent cannot be used directly in a condition;
             * callers must check the runtime type first.
             */
            private Object  silent;
            /**
             * Also an Object; toString prints it without quotes, unlike the String fields.
             */
            private Object  installMode;
            private String  uploadType;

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

            /**
             * Prints silent and installMode bare because they are Objects, and quotes
             * fullDownloadUrl because it is a String here.
             */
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
    }
}
