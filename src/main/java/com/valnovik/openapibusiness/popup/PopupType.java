/*
 * String codes compared against PopupConfigBean fields: five popup kinds, two effect modes and
 * three link kinds. Popup-type codes select the layout in PopupView, and link type "0" makes a
 * tapped image do nothing.
 */
package com.valnovik.openapibusiness.popup;

public class PopupType {
    /**
     * 生日祝福弹窗
     */
    public static String POPUP_BIRTHDAT = "1";
    /**
     * 节假日祝福弹窗
     */
    public static String POPUP_FESTIVAL = "2";
    /**
     * 高亮活动弹窗
     */
    public static String POPUP_ACTIVITY = "3";
    /**
     * 重要公告弹窗
     */
    public static String POPUP_NOTICE = "4";
    /**
     * 促进使用弹窗
     */
    public static String POPUP_INDUCTION = "5";

    public static String EFFECT_TYPE_FOREVER = "1";
    public static String EFFECT_TYPE_PRESCRIPTION = "2";

    public static String LINK_TYPE_NONE = "0";
    public static String LINK_TYPE_H5 = "1";
    public static String LINK_TYPE_NATIVE = "2";
}
