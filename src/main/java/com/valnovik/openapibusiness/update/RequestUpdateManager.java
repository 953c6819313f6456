/*
 * Asks the update server whether the installed client or its H5 resources need updating, then acts
 * on the answer. getUpdate stores the context, timing and listener in the shared instance, posts
 * the JSON built by getRequestUpdateInfo, and passes the parsed response to checkUpdate on
 * OkHttp's callback thread. checkUpdate picks a path by response code and upload type: a client
 * update, a resource update posted to the UI thread, saving online H5 version data to preferences,
 * or a dialog for a disabled user or device. Results reach the caller only through success and
 * error, which forward to the stored listener until onDestory clears it.
 */
package com.valnovik.openapibusiness.update;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.valnovik.base.BaseConfig;
import com.valnovik.common.util.SPUtil;
import com.valnovik.component.h5updatelib.H5UpdateError;
import com.valnovik.component.h5updatelib.H5UpdateManager;
import com.valnovik.component.h5updatelib.listener.UpdateListener;
import com.valnovik.component.log.LogUtil;
import com.valnovik.component.updater.DefaultUpdateListener;
import com.valnovik.component.updater.DefaultUpdater2;
import com.valnovik.http.MpInfoConfig;
import com.valnovik.http.business.BusinessUrl;
import com.valnovik.http.retrofit.NetWorkManager;
import com.valnovik.openapibusiness.CodeConstant;
import com.valnovik.openapibusiness.SpKeyConstant;
import com.valnovik.openapibusiness.bean.H5Config;
import com.valnovik.openapibusiness.bean.UpdateBean;
import com.valnovik.openapibusiness.listener.IUpdateListener;
import com.valnovik.openapibusiness.util.H5ConfigUtil;
import com.valnovik.openapibusiness.util.UpdateTimeUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestUpdateManager {
    private final String TAG = RequestUpdateManager.class.getName();

    /**
     * Created on the first getInstance call; onDestory sets it back to null, so the next
     * getInstance builds a fresh instance.
     */
    private static RequestUpdateManager requestUpdateManager;

    /**
     * Last parsed response. It is written on the OkHttp thread and later read by checkUpdate,
     * clientUpdate, resourceUpdate and the dialog path.
     */
    private UpdateBean updateBean;

    /**
     * Passed unchanged to H5UpdateManager.initResrouceUpdate.
     */
    private String updateTiming;

    /**
     * Used for preference reads and writes and for the resource update. Each getUpdate call
     * replaces it.
     */
    private Context context;

    /**
     * Null after onDestory, and then results are dropped without notice.
     */
    private IUpdateListener iUpdateListener;

    public static RequestUpdateManager getInstance(){
        if (requestUpdateManager == null){
            requestUpdateManager = new RequestUpdateManager();
        }
        return requestUpdateManager;
    }

    private RequestUpdateManager() {
    }

    /**
     * Starts one asynchronous check and returns at once; the result arrives later through
     * iUpdateListener. The fields set here are shared with every callback, so a second call before
     * the first finishes replaces the first call's listener and context.
     */
    public void getUpdate(Context context, String updateTiming, IUpdateListener iUpdateListener) {
        this.context = context;
        this.updateTiming = updateTiming;
        this.iUpdateListener = iUpdateListener;

        /**
         * 获取测试更新接口调用时间
         */
        UpdateTimeUtils.timeDifference(context, 4L);

        /**
         * 保存本次测试更接口调用时间
         */
        UpdateTimeUtils.saveRequestTime(context, SystemClock.elapsedRealtime());


        //利用OkHttp做Post请求
        OkHttpClient okHttpClient = NetWorkManager.get().getOkHttpClient();

        //发送json格式字符串
        String requestJsonStr = getRequestUpdateInfo();

        //创建请求体json请求
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"), requestJsonStr);

        // The request time has already been saved above, before any network result is known.
        Request request = new Request.Builder()
                .post(jsonBody)
                .url(BusinessUrl.APP_UPDATE)
                .build();

        // enqueue runs the call on OkHttp's dispatcher, so both callbacks below run off the main
        // thread.
        okHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Failures such as no connection or a timeout all come out as this one
                        // fixed message; the IOException detail is not passed on.
                        error("update onFailure");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Any status other than 200 counts as an error, including other 2xx codes.
                        // The response is closed here because its body is never read.
                        if (response.code() != 200) {
                            error("code = " + response.code());
                            response.close();
                            return;
                        }
                        ResponseBody body = response.body();
                        if (body == null) {
                            error("body is null");
                            return;
                        }
                        // string() reads the whole body and then closes it.
                        String res = body.string();
                        LogUtil.d(TAG, res);

                        try {
                            // Malformed JSON throws a RuntimeException and is reported as "parse
                            // error".
                            updateBean = GsonUtils.fromJson(res, UpdateBean.class);
                        } catch (RuntimeException e) {
                            error("parse error");
                            return;
                        }
                        // This still runs on the OkHttp thread; checkUpdate switches to the UI
                        // thread itself where a view or a resource update needs it.
                        checkUpdate();

                    }
                });
    }

    /**
     * Code 2000 is a normal answer whose body says what to update. The two disabled codes open a
     * dialog, and any other code is an error. A client update takes priority: when
     * needUpdateClient is true, the resource fields are looked at only inside the ANDROID_PACKAGE
     * branch.
     */
    private void checkUpdate() {
        if (updateBean == null) {
            error("body is null");
        } else if (updateBean.code.intValue() == 2000) {
            UpdateBean.BodyBean body = updateBean.body;
            if (body == null) {
                error("body is null");
                return;
            }
            // A null flag is treated the same as false.
            if (body.needUpdateClient != null && body.needUpdateClient) {
                UpdateBean.BodyBean.ClientVersionInfoBean clientVersionInfo = body.clientVersionInfo;
                if (clientVersionInfo == null) {
                    error("Update Client Info is null");
                    return;
                }

                if (clientVersionInfo.uploadType.equals(UploadType.ANDROID_PACKAGE)){
                    // Success is reported here only when the updater finds nothing to update.
                    // Other outcomes are left to the DefaultUpdateListener base class.
                    clientUpdate();

                    // This runs after clientUpdate returns. Only resource type "19" is saved, and
                    // this step reports neither success nor error.
                    if (body.needUpdateResource != null && body.needUpdateResource) {
                        if (body.resourceVersionInfo != null) {
                            UpdateBean.BodyBean.ResourceVersionInfoBean resourceVersionInfo = body.resourceVersionInfo;
                            if (resourceVersionInfo.uploadType.equals(UploadType.ANDROID_PACKAGE_ONLINE)) {
                                // getRequestUpdateInfo reads these three keys back for
                                // H5_ONLINE_APP, so the next request reports the version saved
                                // here.
                                SPUtil.setParam(context, SpKeyConstant.H5_ONLINE_URL, resourceVersionInfo.downloadUrl);
                                SPUtil.setParam(context, SpKeyConstant.H5_ONLINE_VSESIONCODE, resourceVersionInfo.versionCode.toString());
                                SPUtil.setParam(context, SpKeyConstant.H5_ONLINE_VSESIONNAME, resourceVersionInfo.versionName.toString());
                            }
                        }
                    }
                } else if (clientVersionInfo.uploadType.equals(UploadType.ANDROID_PACKAGE_DIFF)){

                } else if (clientVersionInfo.uploadType.equals(UploadType.ANDROID_PACKAGE_HOT_FIX)){
                    String downloadUrl = clientVersionInfo.downloadUrl;
                    // For example, versionCode 7 gives the external storage root followed by
                    // "/Tinker/7".
                    String patchPath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/Tinker/"+clientVersionInfo.versionCode;
                    // For hot-fix type "12", success is reported right away.
                    success();
                } else if (clientVersionInfo.uploadType.equals(UploadType.ANDROID_PACKAGE_URL)){

                }
            } else {
                // This is the resource-only path, reached when no client update is required.
                if (body.needUpdateResource != null && body.needUpdateResource) {
                    UpdateBean.BodyBean.ResourceVersionInfoBean resourceVersionInfo = body.resourceVersionInfo;
                    if (resourceVersionInfo.uploadType.equals(UploadType.ANDROID_H5_RESOURCE)) {
                        // resourceUpdate is posted to the main thread because this method runs on
                        // OkHttp's thread.
                        ThreadUtils.runOnUiThread(() -> resourceUpdate());
                    } else if (resourceVersionInfo.uploadType.equals(UploadType.ANDROID_RN_RESOURCE)) {

                    } else if (resourceVersionInfo.uploadType.equals(UploadType.ANDROID_PACKAGE_ONLINE)) {
                        SPUtil.setParam(context, SpKeyConstant.H5_ONLINE_URL, resourceVersionInfo.downloadUrl);
                        SPUtil.setParam(context, SpKeyConstant.H5_ONLINE_VSESIONCODE, resourceVersionInfo.versionCode.toString());
                        SPUtil.setParam(context, SpKeyConstant.H5_ONLINE_VSESIONNAME, resourceVersionInfo.versionName.toString());
                        // Unlike the same save in the client branch, this path reports success
                        // straight after saving.
                        success();
                    }
                } else {
                    // Neither a client nor a resource update is needed, so the check succeeds.
                    success();
                }

            }
        } else if (updateBean.code.equals(CodeConstant.USER_DISABLED) || updateBean.code.equals(CodeConstant.DEVICE_DISABLED)){
            // For disabled users or devices, the dialog's dismiss handler decides the outcome. The
            // dialog is built on the main thread (this runs on OkHttp's).
            ThreadUtils.runOnUiThread(() -> showDisabledDialog(updateBean.code, updateBean.message));
        } else {
            // For example, code 5000 is reported as "code = 5000".
            error("code = " + updateBean.code);
        }
    }

    /**
     * Hands the whole response to DefaultUpdater2 with the application context. The listener is
     * bound to whichever activity is on top when this runs on the OkHttp thread.
     */
    private void clientUpdate() {
        Application application = BaseConfig.getApplication();
        DefaultUpdater2<UpdateBean> defaultUpdater2 = new DefaultUpdater2<>(application, updateBean);
        defaultUpdater2.execute(new DefaultUpdateListener<UpdateBean>(ActivityUtils.getTopActivity()) {
            @Override
            public void onNoNeedUpdate() {
                success();
            }
        });
    }

    /**
     * Turns the parsed response back into JSON so H5UpdateManager receives it as a string.
     * Completion maps to success, and its error message goes to error unchanged. The listener is
     * installed before initResrouceUpdate starts the work.
     */
    private void resourceUpdate() {
        // Because this re-serializes the Gson-parsed bean, any server fields that UpdateBean does
        // not declare are left out.
        String updateJsonStr = GsonUtils.toJson(updateBean);
        H5UpdateManager instance = H5UpdateManager.getInstance();
        instance.initUpdateListener(new UpdateListener() {
            @Override
            protected void onCompleted() {
                success();
            }

            @Override
            protected void onError(H5UpdateError h5UpdateError, String errorMsg) {
                error(errorMsg);
            }
        });
        instance.initResrouceUpdate(context, updateJsonStr, updateTiming);

    }

    /**
     * 版本检测需要传的参数
     */
    private String getRequestUpdateInfo() {
        // Sends the app id, the installed version code and name, fullPackage false and
        // platformType "00". It then adds the current resource version, chosen by app type.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("appId", MpInfoConfig.getAppId());
        int appVersionCode = AppUtils.getAppVersionCode();
        jsonObject.put("clientVersionCode", appVersionCode);
        String appVersionName = AppUtils.getAppVersionName();
        jsonObject.put("clientVersionName", appVersionName);
        jsonObject.put("fullPackage", Boolean.valueOf(false));
        jsonObject.put("platformType", "00");

        // Offline H5 apps report the newest H5Config found. If there is none, "1.0.0" and "0" are
        // sent instead.
        if (MpInfoConfig.AppType.appType.equals(MpInfoConfig.AppType.H5_OFFLINE_APP)) {
            H5Config newesetConfig = H5ConfigUtil.getNewestH5Config(context);
            if (newesetConfig != null) {
                jsonObject.put("resourceVersionName", newesetConfig.getVersion());
                // The build number is sent as a string, the same form as the version codes stored
                // for online apps.
                jsonObject.put("resourceVersionCode", newesetConfig.getBuild().toString());
            } else {
                jsonObject.put("resourceVersionName", "1.0.0");
                jsonObject.put("resourceVersionCode", "0");
            }
        } else if (MpInfoConfig.AppType.appType.equals(MpInfoConfig.AppType.H5_ONLINE_APP)) {
            // Online H5 apps report the version last saved by checkUpdate's type "19" branch.
            // Before any save, "0" is sent for both the code and the name.
            Object versionCode = SPUtil.getParam(context, SpKeyConstant.H5_ONLINE_VSESIONCODE, "0");
            Object versionName = SPUtil.getParam(context, SpKeyConstant.H5_ONLINE_VSESIONNAME, "0");

            jsonObject.put("resourceVersionName", versionName.toString());
            jsonObject.put("resourceVersionCode", versionCode.toString());

        }

        // For any other app type, the JSON has no resource version fields.
        return jsonObject.toString();
    }

    /**
     * Depending on the path, this and success run on either OkHttp's thread or the main thread;
     * the listener must cope with both.
     */
    private void error(String msg) {
        if (iUpdateListener != null) {
            iUpdateListener.error(msg);
        }
    }

    private void success() {
        if (iUpdateListener != null) {
            iUpdateListener.success();
        }
    }

    /**
     * 设备弹窗
     */
    private void showDisabledDialog(final int code, String msg) {
        // The dialog is built on the top activity. Every way of closing it ends in the dismiss
        // listener, which picks the outcome.
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUtils.getTopActivity()); // 创建对话框构建器
        builder.setTitle("提示信息");
        builder.setMessage(msg);
        // Only the user-disabled case gets a cancel button. It clears the stored user id, and the
        // dismiss handler below then clears it again and reports success.
        if (code == CodeConstant.USER_DISABLED){
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { // 取消按钮事件监听
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SPUtil.setParam(context, SpKeyConstant.USER_ID, "");
                }
            });
        }
        // Dismissing here hands control to the dismiss listener below.
        builder.setPositiveButton("退出应用", new DialogInterface.OnClickListener() { // 确定按钮事件监听
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Cancelling by back press or an outside tap takes the same dismiss path as the button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                dialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // For a disabled user, the user id is cleared and the check counts as a success.
                if (code == CodeConstant.USER_DISABLED) {
                    SPUtil.setParam(context, SpKeyConstant.USER_ID, "");
                    success();
                } else {
                    // For a disabled device, every activity is finished, and neither success nor
                    // error is reported.
                    ActivityUtils.finishAllActivities(true);
                }

            }
        });

        builder.create().show(); // 显示一个创建
    }



    /**
     * Clears the listener and the shared reference. A request already in flight still finishes but
     * reports nothing, and the next getInstance creates a new instance.
     */
    public void onDestory(){
        iUpdateListener = null;
        requestUpdateManager = null;
    }
}
