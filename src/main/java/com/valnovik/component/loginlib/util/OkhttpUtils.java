/*
 * Sends a login POST and interprets the JSON reply. Each login call builds a fresh instance
 * holding that call's context, URL, app info and listener. It enqueues the request on a new
 * OkHttpClient with LoggingInterceptor, and that instance's mCallback reads the per-call state. On
 * a readable reply, a disabled user or device code posts an exit dialog to the main thread. A
 * successful login is reported to the report module and its raw result stored in preferences. The
 * listener finally gets the reply with the response headers attached and the login result removed.
 */
package com.valnovik.component.loginlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.DeviceUtils;
import com.google.gson.Gson;
import com.valnovik.component.loginlib.LoginApi;
import com.valnovik.component.loginlib.LoginSpKey;
import com.valnovik.component.loginlib.bean.LoginAppInfoBean;
import com.valnovik.component.loginlib.bean.LoginBean;
import com.valnovik.component.loginlib.bean.RequestLogin;
import com.valnovik.component.loginlib.interceptor.LoggingInterceptor;
import com.valnovik.component.loginlib.listener.LoginListener;
import com.valnovik.component.reportdatalib.ReportManager;
import com.valnovik.component.reportdatalib.bean.ReportAppInfoBean;
import com.valnovik.component.reportdatalib.bean.report.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkhttpUtils {

    /**
     * 9004:用户禁用.
     */
    public static int USER_DISABLED = 9004;
    /**
     * 9007:设备未认证、设备未合格(禁用/注销).
     */
    public static int DEVICE_DISABLED = 9007;

    /**
     * getName is fully qualified, so the tag is "LoginLib" directly followed by the package and
     * class name.
     */
    private final String tag = "LoginLib" + OkhttpUtils.class.getName();

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private volatile static OkhttpUtils okhttpUtil;

    /**
     * This field and the per-call fields below are set only on the task instances that login
     * creates; the singleton's own copies stay null.
     */
    private OkHttpClient okHttpClient;

    private Gson gson = new Gson();

    private LoginListener loginListener;

    private Context context;

    private String url;

    private LoginAppInfoBean appInfoBean;

    /**
     * Double-checked locking: only the first caller to find it null inside the lock creates the
     * instance.
     */
    public static OkhttpUtils getInstance() {
        if (okhttpUtil == null) {
            synchronized (OkhttpUtils.class) {
                if (okhttpUtil == null) {
                    okhttpUtil = new OkhttpUtils();
                }
            }
        }
        return okhttpUtil;
    }

    public void login(Context context, String url, String username, String password, LoginAppInfoBean appInfoBean, LoginListener loginListener) {
        // A separate instance per call keeps concurrent logins from overwriting each other's
        // listener, context and URL; mCallback is bound to this task.
        OkhttpUtils task = new OkhttpUtils();
        task.context = context;
        task.url = url;
        task.appInfoBean = appInfoBean;
        task.loginListener = loginListener;
        task.okHttpClient = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor())
                .build();
        // Must run after appInfoBean is assigned, since getRequest reads it for headers.
        Request request = task.getRequest(url, username, password);
        task.okHttpClient.newCall(request).enqueue(task.mCallback);
    }

    private Request getRequest(String url, String userName, String pwd) {
        RequestLogin requestLogin = new RequestLogin(userName, pwd);
        // RequestLogin is serialized by Gson into the JSON POST body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(requestLogin));
        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("data-authorization", appInfoBean.getBase64())
                .addHeader("data-application", appInfoBean.getAppId())
                .addHeader("data-device-id", DeviceUtils.getUniqueDeviceId())
                .addHeader("data-user-id", userName)
                .build();
    }

    /**
     * Runs on an OkHttp background thread, so UI work is routed through handler.
     */
    private final okhttp3.Callback mCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // The exception message may be null.
            loginListener.onFail(e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Non-2xx replies close the body and report the Response summary, which carries the
            // protocol, code, message and URL.
            if (!response.isSuccessful()) {
                response.close();
                loginListener.onFail(response.toString());
                return;
            }
            Map<String, String> headerMap = getHeaderMap(response.headers());
            // string() reads and closes the body, so it can be called only once.
            String resultString = response.body().string();
            JSONObject resultJson;
            try {
                resultJson = new JSONObject(resultString);
                // Header names map to one value each; getHeaderMap keeps the last value of
                // repeated headers.
                resultJson.put("__response_header__", new JSONObject(headerMap));
                if (resultJson.has("code")) {
                    // If code cannot be read as an int, the JSONException path below hands the raw
                    // body to onSuccess.
                    int code = resultJson.getInt("code");
                    // The dialog is only posted; processing continues, and the listener still
                    // receives onSuccess.
                    if (code == USER_DISABLED || code == DEVICE_DISABLED) {
                        String message = "";
                        if (resultJson.has("message")) {
                            message = resultJson.getString("message");
                        }
                        showDialog(message);
                    }
                }
                if (resultJson.has("appUserLoginResult")) {
                    JSONObject appUserLoginResult = resultJson.getJSONObject("appUserLoginResult");
                    if (appUserLoginResult.has("loginSuccess")) {
                        boolean loginSuccess;
                        try {
                            // org.json accepts true/false or the strings "true"/"false"; anything
                            // else is logged and treated as a failed login.
                            loginSuccess = appUserLoginResult.getBoolean("loginSuccess");
                        } catch (Exception e) {
                            Log.e(tag, "loginSuccess获取错误：" + appUserLoginResult.get("loginSuccess"));
                            loginSuccess = false;
                        }
                        if (loginSuccess) {
                            // The nested object is re-read from its JSON text with Gson to get the
                            // typed bean.
                            LoginBean.AppUserLoginResultBean loginInfoBean = gson.fromJson(resultJson.getString("appUserLoginResult"),
                                    LoginBean.AppUserLoginResultBean.class);
                            // Reporting happens before the result is saved; if it throws, nothing
                            // is stored and the listener is not called.
                            reportUserInfo(loginInfoBean);
                            LoginSpUtils.setParam(context, LoginSpKey.LOGIN_USERINFO, resultJson.getString("appUserLoginResult"));
                        }
                    }
                    // Putting null removes the key in org.json, so listeners never see the login
                    // result, even when it is unsuccessful.
                    resultJson.put("appUserLoginResult", null);
                }
                //回调
                loginListener.onSuccess(resultJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not a JSON object is passed raw to onSuccess, so onSuccess does
                // not guarantee JSON.
                loginListener.onSuccess(resultString);
            }
        }
    };

    /**
     * 上报用户信息
     *
     * @param appUserLoginResult 登录结果
     */
    private void reportUserInfo(LoginBean.AppUserLoginResultBean appUserLoginResult) {
        User user = new User();
        user.setUsername(appUserLoginResult.getUsername());
        user.setUserLoginMode(appUserLoginResult.getUserLoginMode());
        user.setUserLoginTime(appUserLoginResult.getUserLoginTime());
        if (appUserLoginResult.getUserDetails() != null) {
            //上报中数据是属于该工程的，所以需要进行转换
            LoginBean.AppUserLoginResultBean.UserDetailsBean userDetails = appUserLoginResult.getUserDetails();
            // 1、先将需要转化的json对象转成json串；
            String jsonString = gson.toJson(userDetails);
            // 2、然后json串转化成当前Module的Model对象
            User.UserDetailsBean userDetailsBean = gson.fromJson(jsonString, User.UserDetailsBean.class);
            // The JSON round trip copies fields by matching names; fields the report model lacks
            // are dropped.
            user.setUserDetails(userDetailsBean);
            // Without user details, userId stays unset and the report call gets whatever User
            // holds by default.
            user.setUserId(appUserLoginResult.getUserDetails().getUserId());
        }
        List<User> list = new ArrayList<>();
        list.add(user);
        // For ".../cangqiong-gateway/bff/user/login" the prefix is ".../cangqiong-gateway/",
        // giving ".../cangqiong-gateway/openapi/api/data/report". A URL without "bff/user/login"
        // keeps the whole URL as prefix.
        String reportUrl = url.split("bff/" + LoginApi.LOGIN)[0] + "openapi/" + LoginApi.REPORT;

        ReportManager manger = ReportManager.getInstances(context, reportUrl,
                gson.fromJson(gson.toJson(appInfoBean), ReportAppInfoBean.class));
        manger.setReportMode("1,3");
        manger.reportUserInfo(user.getUserId(), list);
    }

    private void showDialog(String msg) {
        Message message = new Message();
        // what 0 selects the only dialog case in handler.
        message.what = 0;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Bound to the main looper so the dialog is built on the UI thread even though mCallback runs
     * in the background.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only an Activity context can host the dialog; other contexts drop the message.
            if (!(context instanceof Activity)) {
                return;
            }
            final Activity activity = (Activity) context;
            // A finishing activity gets no dialog.
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    String info = (String) msg.obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("提示信息");
                    builder.setMessage(info);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The exit button and cancelling both finish the activity; only the negative
                    // button leaves it running.
                    builder.setPositiveButton("退出应用",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (!activity.isFinishing()) {
                                        activity.finish();
                                    }
                                }
                            });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (!activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    handler.removeCallbacksAndMessages("");
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Flattens the headers into a map for the JSON reply; headers.get returns the last value for
     * each name.
     */
    private Map<String, String> getHeaderMap(Headers headers) {
        Map<String, String> resultMap = new HashMap<>();
        for (String name : headers.names()) {
            resultMap.put(name, headers.get(name));
        }
        return resultMap;
    }

}
