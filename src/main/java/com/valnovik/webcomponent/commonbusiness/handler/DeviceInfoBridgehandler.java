/*
 * Answers web-page requests for device and app information over the JS bridge. handle() parses the
 * JSON request and reads its "type": a known type returns a single value, and an unknown or
 * missing type returns one JSONObject with every field. Each type can be asked for by a numeric
 * code or by a name, and both share a branch. All replies go through BridgeResponse.success. Any
 * exception during parsing or lookup becomes BridgeResponse.fail carrying the exception text.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.valnovik.common.util.ScreenUtil;
import com.valnovik.common.util.SystemUtils;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoBridgehandler extends BaseBridgeHandler {
    @Override
    public void handle(Context mContext, String handleData, CallBackFunction function) {
        handleDeviceInfo(mContext, handleData, function);
    }

    /**
     * The request must be a JSON object string; unparseable input is caught below and reported as
     * a failure, not thrown. Without a "type" key the full device object is returned, the same as
     * for an unknown type.
     */
    private void handleDeviceInfo(Context mContext, String handleData, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(handleData);
            if (jsonObject.has("type")) {
                String type = jsonObject.getString("type");
                // Starts as an empty string, so types that match a case but set nothing ("10",
                // "11", "13") reply with "" rather than null.
                Object object = "";
                switch (type) {
                    case "1":
                    case "systemString":
                        object = SystemUtils.getSystemVersion();
                        break;
                    case "2":
                    case "company":
                        object = SystemUtils.getDeviceManufacturer();
                        break;
                    case "10":
                    case "11":
                    case "13":
                        // 返回空字符串
                        break;
                    case "15":
                    case "carrierName":
                        object = SystemUtils.getNetOperator(mContext);
                        break;
                    case "17":
                    case "modelString":
                        object = SystemUtils.getDeviceModel();
                        break;
                    case "18":
                    case "screenResolution":
                        // Joined as "width,height"; for a 1080 by 2340 screen the reply is the
                        // string "1080,2340".
                        object = ScreenUtil.getScreenWidth(mContext) + "," + ScreenUtil.getScreenHeight(mContext);
                        break;
                    case "uuid":
                        object = DeviceUtils.getUniqueDeviceId();
                        break;
                    case "appName":
                        object = AppUtils.getAppName();
                        break;
                    case "appVersion":
                        object = AppUtils.getAppVersionName();
                        break;
                    case "appVersionCode":
                        // This is the numeric version code, not a string like the other app
                        // fields, so the reply carries a number.
                        object = AppUtils.getAppVersionCode();
                        break;
                    case "isJailbroken": // 0正常  1越狱
                        object = DeviceUtils.isDeviceRooted() ? "1" : "0";
                        break;
                    case "statusBarHeight":
                        // The pixel height is converted to dp and then turned into a string by
                        // appending "". The cast needs mContext to be an Activity; any other
                        // Context throws ClassCastException, which the catch below turns into a
                        // failure reply.
                        object = SizeUtils.px2dp(ImmersionBar.getStatusBarHeight((Activity) mContext)) + "";
                        break;
                    default:
                        // Any type not listed above, including an empty string, falls back to the
                        // full device object.
                        object = getJsonObject(mContext);
                        break;
                }
                responseSucessData(function, object);
            } else {
                responseSucessData(function, getJsonObject(mContext));
            }
        } catch (Exception e) {
            // Catches every exception, including JSONException and the Activity cast failure in
            // either statusBarHeight path, so the page always gets a reply.
            e.printStackTrace();
            function.onCallBack(BridgeResponse.fail(e.toString()));
        }
    }

    private void responseSucessData(CallBackFunction function, Object object) {
        function.onCallBack(BridgeResponse.success(object));
    }

    /**
     * Builds the full device object from the same helpers used by the single-value branches, so
     * its values match the per-type replies. Like the statusBarHeight case, it casts mContext to
     * Activity, so for a non-Activity Context this whole object fails and handleDeviceInfo reports
     * an error. It declares JSONException, which the caller's catch handles.
     */
    private JSONObject getJsonObject(Context mContext) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("DeviceBrand", SystemUtils.getDeviceBrand());//获取设备品牌
        jsonObject.put("DeviceModel", SystemUtils.getDeviceModel());//获取手机型号
        jsonObject.put("DeviceProduct", SystemUtils.getDeviceProduct());
        jsonObject.put("DeviceSupportAbi", SystemUtils.getDeviceCPU());//获取手机支持的CPU架构
        jsonObject.put("DeviceManufacturer", SystemUtils.getDeviceManufacturer());//获取手机制造商
        jsonObject.put("DeviceBoard", SystemUtils.getDeviceBoard());//获取主板名称
        jsonObject.put("SystemDevice", SystemUtils.getSystemDevice());
        jsonObject.put("SystemOS", SystemUtils.getSystemVersion());
        jsonObject.put("SystemSupportAbi", SystemUtils.getSystemSupportAbi());
        jsonObject.put("SystemVersionCode", SystemUtils.getSystemVersionCode());//系统版本号
        jsonObject.put("SystemVersion", SystemUtils.getSystemVersion());//系统版本
        jsonObject.put("NetOperator", SystemUtils.getNetOperator(mContext)); // 运营商信息
        jsonObject.put("DeviceHost", SystemUtils.getDeviceHost());
        jsonObject.put("DeviceHardware", SystemUtils.getDeviceHardware());
        jsonObject.put("ID", SystemUtils.getDeviceId());
        jsonObject.put("UDID", DeviceUtils.getUniqueDeviceId());
        jsonObject.put("DeviceFingerPrint", SystemUtils.getDeviceFingerPrint());
        jsonObject.put("ScreenWidth", ScreenUtil.getScreenWidth(mContext)); // 屏幕宽度
        jsonObject.put("ScreenHeight", ScreenUtil.getScreenHeight(mContext)); // 屏幕高度
        // Stored as a JSON boolean here, while the single "isJailbroken" type replies with the
        // string "1" or "0".
        jsonObject.put("Root", DeviceUtils.isDeviceRooted()); // 是否root
        jsonObject.put("AppVersionCode", AppUtils.getAppVersionCode()); // 内部版本号
        jsonObject.put("AppVersionName", AppUtils.getAppVersionName()); // 版本名称
        jsonObject.put("AppPackageName", AppUtils.getAppPackageName()); // 包名
        jsonObject.put("AppName", AppUtils.getAppName()); // APP名称
        // Stored as a dp string, matching the single "statusBarHeight" reply, while ScreenWidth
        // and ScreenHeight above are stored as raw numbers.
        jsonObject.put("statusBarHeight", SizeUtils.px2dp(ImmersionBar.getStatusBarHeight((Activity) mContext)) + "");

        return jsonObject;
    }

}
