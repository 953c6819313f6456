/*
 * Holds the string names that pages use to invoke native handlers over the bridge, kept in one
 * place so registration and page code use the same strings; a handler is reachable only under the
 * name it is registered with.
 */
package com.valnovik.component.web.jsbridge.handlers;

/**
 * @description 这里会定义项目定制的 HANDLER_NAME
 */
public class HandlerName {
    public static final String HANDLER_NAME_CALL = "call";
    public static final String HANDLER_NAME_EMAIL = "sendEmail";
    public static final String HANDLER_NAME_SMS = "sendSMS";
    public static final String HANDLER_NAME_REQUEST = "request";
    public static final String HANDLER_NAME_CAMERA = "openCamera";
    public static final String HANDLER_NAME_SCANNER = "openScanner";
    public static final String HANDLER_NAME_FINGERPRINT = "fingerprintUnlock";
    public static final String HANDLER_NAME_PICKIMG = "pickImg";
    public static final String HANDLER_NAME_GESTURELOCK = "gestureUnlock";
    public static final String HANDLER_NAME_LOCATION = "getLocation";
    public static final String HANDLER_NAME_BADGE = "showBadge";
    public static final String HANDLER_NAME_VIDEO = "playVideo";
    public static final String HANDLER_NAME_AUDIO = "playAudio";
    public static final String HANDLER_NAME_TOAST = "toast";
    public static final String HANDLER_NAME_FINISH = "finish";
    public static final String HANDLER_NAME_PICKDATE = "pickDate";
    public static final String HANDLER_NAME_DOCUMENT = "openDocumentReader";
    public static final String HANDLER_NAME_SET_BACK = "setBackType";
    public static final String HANDLER_NAME_GOBACK = "goback";
    /**
     * JsBridgeActivity registers RefreshPageBridgeHandler under this name in registLocalHandles;
     * that method registers no other name from this class.
     */
    public static final String HANDLER_NAME_REFRESHPAGE = "refreshPage";
}
