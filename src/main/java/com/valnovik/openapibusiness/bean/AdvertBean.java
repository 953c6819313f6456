/*
 * Data holder for one advertisement: display and effect settings, link target, countdown text,
 * identifiers and a nested FileInfo that carries a picture URL.
 */
package com.valnovik.openapibusiness.bean;

import com.valnovik.base.bean.BaseBean;

import java.io.Serializable;

public class AdvertBean extends BaseBean {
    public String appId;
    public String resolution;
    public String showMode;
    public String effectMode;
    public Object isShare;
    public String linkUrl;
    public String type;
    public String fileNumber;
    public String title;
    public String description;
    public String pageId;
    public String id;
    public String countdown;
    /**
     * These fields are typed Object, so their runtime type is not fixed here and readers must
     * check it before casting.
     */
    public Object filePath;
    public Object countdown1;
    public Object enable;
    public Object backgroundColor;
    public Object createTime;
    public Object zipurl;
    public Object resolutionIds;
    public Object displayMode;
    public Object isSkipped;
    public FileInfo fileInfo;


    public static class FileInfo implements Serializable {
        public String filePictureUrl;
    }
}
