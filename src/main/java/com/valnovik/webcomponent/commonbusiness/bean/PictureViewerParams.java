/*
 * Photo-viewer request: image URLs, a start index and an int save flag.
 */
package com.valnovik.webcomponent.commonbusiness.bean;

import java.util.ArrayList;

public class PictureViewerParams extends BaseWebBean {
    public ArrayList<String> urls;
    public int index;
    public int isShowSave;

}
