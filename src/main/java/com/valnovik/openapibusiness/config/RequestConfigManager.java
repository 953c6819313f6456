/*
 * Fetches the application's remote configuration and acts on it. A missing or disabled app flag,
 * or a failed request, shows a dialog whose button or cancel finishes every activity. A valid
 * configuration stores the device model type and the gray-mode flag before reporting success. The
 * singleton keeps the last Context passed to getAppConfig, and setConfigInfo later writes
 * preferences through it.
 */
package com.valnovik.openapibusiness.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.valnovik.base.manager.SPDataManager;
import com.valnovik.http.MpInfoConfig;
import com.valnovik.http.business.bean.AppConfigBean;
import com.valnovik.http.business.model.MpOpenApiModel;
import com.valnovik.openapibusiness.listener.IConfigManager;

import java.util.HashMap;
import java.util.Map;

public class RequestConfigManager {
    private String tag = RequestConfigManager.class.getSimpleName();
    private Context context;

    private static RequestConfigManager requestConfigManager;
    private RequestConfigManager(){

    }

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static RequestConfigManager getInstance(){
        if (requestConfigManager == null){
            requestConfigManager = new RequestConfigManager();
        }
        return requestConfigManager;
    }

    /**
     * The context is stored before the request so setConfigInfo can use it when the result
     * arrives; the request is keyed by the app id from MpInfoConfig.
     */
    public void getAppConfig(Context context, IConfigManager listener) {
        this.context = context;
        MpOpenApiModel mpOpenApiModel = new MpOpenApiModel();
        Map<String,Object> map = new HashMap<>();
        map.put("application",MpInfoConfig.getAppId());
        mpOpenApiModel.getAppConfig(map)
                .subscribe(localConfigBean -> {
                    Log.d("TAG", "getAppConfig: " + localConfigBean.message);
                    // A null appEnabled and an appEnabled of "0" each show the exit dialog and
                    // return without calling the listener. Only the success path and the three
                    // error paths reach it.
                    if (localConfigBean.isSuccess()) {
                        AppConfigBean configBean = localConfigBean.body;
                        if (configBean != null){
                            if(configBean.appEnabled == null){
                                showDialog("请检查应用配置是否保存！！");
                                return;
                            }
                            if(configBean.appEnabled.equals("0")){
                                showDialog(configBean.closeTip);
                                return;
                            }
                            // Config is applied before success, so listeners already see the new
                            // app type and gray mode.
                            setConfigInfo(configBean);
                            listener.success();
                        }else{
                            listener.error("config info null");
                        }
                    } else {
                        listener.error("code != 2000");
                    }
                }, throwable -> {
                    // On a failed request both the exit dialog and the listener error fire.
                    showDialog("当前网络不可用，请检查网络设置");
                    listener.error(throwable.getMessage());
                });
    }


    /**
     * 设置应用类型和灰色模式
     */
    private void setConfigInfo(AppConfigBean configBean) {

        MpInfoConfig.AppType.appType = configBean.mobileDevModel;
        // Gray mode is on only when silenceEnabled is exactly "1"; null or any other value stores
        // false.
        boolean isGray = TextUtils.equals(configBean.silenceEnabled, "1");
        SPDataManager.getInstance().saveGrayMode(context, isGray);
    }

    /**
     * 弹窗
     * @param message 提示语
     */
    private void showDialog(String message){
        // The dialog attaches to the current top activity rather than the stored context, so an
        // activity must be in front when this runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUtils.getTopActivity());
        builder.setTitle("提示信息");
        builder.setMessage(message);
        // Both the button and cancelling the dialog finish all activities, so the user cannot
        // continue past this message.
        builder.setPositiveButton("退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityUtils.finishAllActivities(true);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityUtils.finishAllActivities(true);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
