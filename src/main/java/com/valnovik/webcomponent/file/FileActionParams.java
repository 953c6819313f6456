/*
 * Request decoded from the bridge JSON: action picks the operation, and the other fields carry its
 * paths, text and JPEG quality, which is 100 when omitted.
 */
package com.valnovik.webcomponent.file;

import java.io.Serializable;

/**
 * <p>
 * Description: 关于文件的请求参数
 */
public class FileActionParams implements Serializable {
    public String action;
    public String filename;
    public String fullPath;
    public String afterPath;
    public String content;
    public boolean appended;
    public int quality = 100;

}
