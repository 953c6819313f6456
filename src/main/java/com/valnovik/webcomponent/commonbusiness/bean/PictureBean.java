/*
 * Holds one picture as a file path plus a base64 string. The empty constructor leaves both null.
 */
package com.valnovik.webcomponent.commonbusiness.bean;

import java.io.Serializable;

public class PictureBean implements Serializable {
    public String path;
    public String base64;

    public PictureBean() {
    }

    public PictureBean(String path, String base64) {
        this.path = path;
        this.base64 = base64;
    }
}
