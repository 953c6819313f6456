/*
 * Plain holder for six fields copied from an Android Configuration when it changes.
 */
package com.valnovik.component.web.jsbridge.bean;

/**
 * @description Configuration转换的bean
 */
public class NewConfig {
    public int densityDpi;
    public int keyboard;
    public int orientation;
    public int screenHeightDp;
    public int screenLayout;
    public int screenWidthDp;
}
