/*
 * Builds the table that maps each name a web page calls over the JS bridge to the native
 * BridgeHandler that serves it, and holds the string names used on both sides of that bridge.
 * getCommonHandler creates a new HashMap and new handler instances on every call, so each caller
 * gets its own map and can add or replace entries without touching another caller's. Handler keys
 * come partly from string literals and partly from the HANDLER_NAME_ constants declared below. The
 * JS_NAME_ constants are not keys in this map.
 */
package com.valnovik.webcomponent.commonbusiness;

import com.valnovik.webcomponent.commonbusiness.handler.ActionSheetBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.AppStatusBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.AudioBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.BadgeBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.BiometricBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.CallBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.CameraBridgehandler;
import com.valnovik.webcomponent.commonbusiness.handler.DeviceInfoBridgehandler;
import com.valnovik.webcomponent.commonbusiness.handler.DocumentBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.EmailBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.FileMD5BridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.FingerPrintBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.GestureLockBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.GetDeviceOrientationHandler;
import com.valnovik.webcomponent.commonbusiness.handler.GobackBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.LoadJsBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.LocalStorageBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.LoginBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.MessageBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.MyBackBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.NetworkBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.PickFileBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.PickImgBridgehandler;
import com.valnovik.webcomponent.commonbusiness.handler.PictureBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.PictureViewerBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.RecordVoiceBridgehandler;
import com.valnovik.webcomponent.commonbusiness.handler.ScreenOrientationhandler;
import com.valnovik.webcomponent.commonbusiness.handler.SmsBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.SystemAudioBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.ThirdAppBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.VideoBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.WebServerBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.WindowBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.ZipBridgeHandler;
import com.valnovik.webcomponent.wechat.WechatBridgeHandler;
import com.beltevio.jsbridge.core.BridgeHandler;

import java.util.HashMap;

public class HandlerUtil {
    /**
     * Registers 35 handlers. HashMap keeps one handler per key, so putting a second handler under
     * an existing name silently replaces the first, and iteration order does not follow the order
     * of the put calls.
     */
    public static HashMap<String, BridgeHandler> getCommonHandler() {
        HashMap<String, BridgeHandler> handlerHashMap = new HashMap<>();
        handlerHashMap.put("fingerprintUnlock", new FingerPrintBridgeHandler());
        handlerHashMap.put("gestureUnlock", new GestureLockBridgeHandler());
        handlerHashMap.put("showBadge", new BadgeBridgeHandler());
        handlerHashMap.put("pickImg", new PickImgBridgehandler());
        handlerHashMap.put("openCamera", new CameraBridgehandler());
        handlerHashMap.put("goback", new GobackBridgeHandler());
        handlerHashMap.put("sendSMS", new SmsBridgeHandler());
        handlerHashMap.put("sendEmail", new EmailBridgeHandler());
        handlerHashMap.put("call", new CallBridgeHandler());
        handlerHashMap.put("openDocumentReader", new DocumentBridgeHandler());
        handlerHashMap.put("playAudio", new AudioBridgeHandler());
        // The constants used here are static compile-time strings, so they are already set when
        // this method runs even though they are declared further down the class.
        handlerHashMap.put(HANDLER_NAME_AUDIO_SYSTEM, new SystemAudioBridgeHandler());
        handlerHashMap.put("playVideo", new VideoBridgeHandler());
        handlerHashMap.put(HANDLER_NAME_SCREEN_ORIENTATION, new ScreenOrientationhandler());
        handlerHashMap.put(HANDLER_NAME_GET_ORIENTATION, new GetDeviceOrientationHandler());
        handlerHashMap.put(HANDLER_NAME_PICTURE_VIEWER, new PictureViewerBridgeHandler());
        handlerHashMap.put(HANDLER_NAME_RECORD_VOICE, new RecordVoiceBridgehandler());
        handlerHashMap.put(HANDLER_NAME_NETWORK, new NetworkBridgeHandler());
        handlerHashMap.put(HANDLER_NAME_DEVICEINFO, new DeviceInfoBridgehandler());
        handlerHashMap.put(HANDLER_NAME_ZIP_ARCHIVE_FILE, new ZipBridgeHandler());
        handlerHashMap.put(HANDLER_NAME_BIOMETRIC, new BiometricBridgeHandler());

        handlerHashMap.put(HANDLER_NAME_THIRD_APP, new ThirdAppBridgeHandler());

        // LoadJsBridgeHandler is keyed by "LoadJsBridge", the value of HANDLER_NAME_LOADJS, not by
        // its class name.
        handlerHashMap.put(HANDLER_NAME_LOADJS, new LoadJsBridgeHandler());
        handlerHashMap.put(HANDLER_NAME_APP_STATUS, new AppStatusBridgeHandler());

        // These keys are literals that equal constants below, for example "localStorage" and
        // HANDLER_NAME_LOCAL_STORAGE. Editing one of a pair without the other makes a lookup by
        // the constant miss this handler.
        handlerHashMap.put("setBackType", new MyBackBridgeHandler());
        handlerHashMap.put("localStorage", new LocalStorageBridgeHandler());
        handlerHashMap.put("login", new LoginBridgeHandler());
        handlerHashMap.put("message", new MessageBridgeHandler());
        handlerHashMap.put("window", new WindowBridgeHandler());
        handlerHashMap.put("actionSheet", new ActionSheetBridgeHandler());
        // PictureBridgeHandler sits under "picture", while PictureViewerBridgeHandler sits under
        // "openPhotoBrowser"; they are two separate entries.
        handlerHashMap.put("picture", new PictureBridgeHandler());
        handlerHashMap.put("getWebServer", new WebServerBridgeHandler());
        handlerHashMap.put("getFileMD5", new FileMD5BridgeHandler());
        handlerHashMap.put("pickFile", new PickFileBridgeHandler());
        // WechatBridgeHandler comes from the wechat package rather than the handler package, but
        // it is registered the same way, under HANDLER_NAME_OPEN_WECHAT.
        handlerHashMap.put(HANDLER_NAME_OPEN_WECHAT, new WechatBridgeHandler());
        return handlerHashMap;
    }

    // Web页面的准备状态，初步加载完毕(横竖屏相关，底部菜单相关)
    public static final String JS_NAME_ACTIVITY_CREATE = "onActivityCreate";

    /**
     * Lookups use String.equals, so each HANDLER_NAME_ value must match the name the page passes
     * character for character and in the same case. For example, "ThirdApp" does not match
     * "thirdApp".
     */
    public static final String HANDLER_NAME_PICATURE = "picture";
    public static final String HANDLER_NAME_LOGIN = "login";
    public static final String HANDLER_NAME_PICK_FILE = "pickFile";
    public static final String HANDLER_NAME_LOCAL_STORAGE = "localStorage";
    public static final String HANDLER_NAME_JPUSH = "jpush";
    public static final String HANDLER_NAME_MESSAGE = "message";
    public static final String HANDLER_NAME_WINDOW = "window";
    public static final String HANDLER_NAME_ACTION_SHEET = "actionSheet";
    public static final String HANDLER_NAME_UPLOAD_FILE = "uploadFile";
    public static final String HANDLER_NAME_DOWNLOAD_FILE = "downloadFile";
    public static final String HANDLER_NAME_FILE_MANAGER = "fileManager";
    public static final String HANDLER_NAME_SCREEN_ORIENTATION = "setScreenOrientation";
    public static final String HANDLER_NAME_GET_ORIENTATION = "getDeviceOrientation";

    // 或者屏幕方向或者状态改变
    public static final String JS_NAME_APP_STATE_CHANGE = "appStateChange";

    /**
     * Keys AppStatusBridgeHandler in getCommonHandler. JS_NAME_APP_STATE_CHANGE just above is a
     * separate name and is not a key in that map.
     */
    public static final String HANDLER_NAME_APP_STATUS = "registerAppStatusListener";

    public static final String HANDLER_NAME_PICTURE_VIEWER = "openPhotoBrowser";

    public static final String HANDLER_NAME_RECORD_VOICE = "openRecordVoice";

    public static final String HANDLER_NAME_OPEN_WECHAT = "openWechat";

    public static final String HANDLER_NAME_OPEN_ALIPAY = "openAlipay";

    /**
     * Same string as the literal "getFileMD5" key in getCommonHandler, so looking up this constant
     * finds FileMD5BridgeHandler.
     */
    public static final String HANDLER_NAME_FILE_MD5 = "getFileMD5";

    public static final String HANDLER_NAME_UPLOAD_COMMON_FILE = "uploadCommonFile";

    public static final String HANDLER_NAME_AUDIO_SYSTEM = "playAudioBySystem";

    public static final String HANDLER_NAME_ZIP_ARCHIVE_FILE = "zipArchiveFile";

    public static final String HANDLER_NAME_NETWORK = "getNetworkType";

    public static final String HANDLER_NAME_NFC = "NFC";

    public static final String HANDLER_NAME_BLUETOOTH_SENSOR = "BluetoothSensor";

    public static final String HANDLER_NAME_DEVICEINFO = "getDeviceInfo";

    public static final String HANDLER_NAME_BIOMETRIC = "biometric";

    public static final String HANDLER_NAME_THIRD_APP = "ThirdApp";

    /**
     * 加载js文件，相当于import
     */
    public static final String HANDLER_NAME_LOADJS = "LoadJsBridge";

    // 接收到其它应用发来的消息
    public static final String JS_NAME_RECEIVE_THIRD_APP = "otherAppData";

    // SystemBack被触发
    public static final String JS_NAME_SYSTEM_BACK = "onSystemBackListener";

    /**
     * Equals the literal key "getWebServer", so a lookup with this constant returns
     * WebServerBridgeHandler.
     */
    public static final String HANDLER_NAME_WEBSERVER = "getWebServer";

    // NativeBack被触发
    public static final String JS_NAME_NATIVE_BACK = "onNativeBackListener";
}
