/*
 * Business-level request methods. Each builds a URL and parameters, hands them to HttpServer or
 * EasyHttp, and lets the caller's CallBack receive the outcome. Static helpers register the
 * authorization and application values as common headers on HttpServer, so later requests carry
 * them. The login calls send JSON bodies and return HttpServer's Disposable, while the portal
 * queries are GETs against BusinessUrl endpoints with optional per-request headers or parameter
 * maps.
 */
package com.valnovik.http.business.server;

import android.util.Log;

import com.valnovik.http.HttpServer;
import com.valnovik.http.MpInfoConfig;
import com.valnovik.http.business.BusinessUrl;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务层实际请求
 * 它只关心url 与 参数
 * CallBack 的回调 提供对应的 ResponseData<T>的实现类
 */
public class HttpBusinessServer {

    private static volatile HttpBusinessServer instance;

    /**
     * Double-checked lazy singleton. The volatile field makes the constructed instance visible
     * across threads.
     */
    public static HttpBusinessServer get() {
        if (instance == null) {
            synchronized (HttpBusinessServer.class) {
                if (instance == null) {
                    instance = new HttpBusinessServer();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the token as a common header on HttpServer. It uses the same header name that
     * MpInterceptor sets on the Retrofit path.
     */
    public static void addAuth(String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("data-authorization", token);
        HttpServer.addCommonHeaders(headers);
    }

    /**
     * Works like addAuth, but for the application id header.
     */
    public static void addAppId(String appId) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("data-application", appId);
        HttpServer.addCommonHeaders(headers);
    }

    public void testSSl(CallBack callBack) {
        String url = "https://devtest.corp.example:38443/TestServer/xxxx/2937.K5VUDMBNS3RUM9QS34U2H8E82H8GEI1316243477169070.6749034670647234.255186932/PortalMas/GetUserConfig";
        EasyHttp.get(url).execute(callBack);
    }

    public void testSSl2(CallBack callBack) {
        EasyHttp.post("https://www.baidu.com").execute(callBack);
    }

    public Disposable loginByPwd(String mobile, String password, CallBack callBack) {
        JSONObject paramsJO = new JSONObject();
        // A JSONException here is only printed, so the request still goes out with whatever fields
        // were put before the failure.
        try {
            paramsJO.put("phone", mobile);
            paramsJO.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returning the Disposable lets the caller dispose of the pending login.
        return HttpServer.get().postJson("platform/login", paramsJO.toString(), callBack);
    }
    public Disposable loginByCode(String mobile, String code,CallBack callBack){
        JSONObject paramsJO = new JSONObject();
        try {
            paramsJO.put("phone", mobile);
            paramsJO.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same JSON shape as the password login, but with the code field in place of password and
        // a different relative path.
        return HttpServer.get().postJson("merchant/phoneLogin", paramsJO.toString(), callBack);

    }

    public void getVericode(String phone,CallBack callBack) {
        JSONObject paramsJO = new JSONObject();
        try {
            // The body key here is mobile, while both login calls use phone.
            paramsJO.put("mobile", phone);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent through EasyHttp directly and returns nothing, so the caller gets no handle to
        // cancel it.
        PostRequest postRequest = EasyHttp.post("merchant/getCode")
                .upJson(paramsJO.toString());
        postRequest.execute(callBack);

    }

    /**
     * Passes the token and application id as per-request headers instead of relying on the common
     * headers set by addAuth and addAppId.
     */
    public void getHomeBanner(String auth, String appId, CallBack callBack) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("data-authorization", auth);
        headerMap.put("data-application", appId);
        HttpServer.get().getRequest(BusinessUrl.HOME_BANNER, headerMap, null, callBack);
    }
    public void getHomeBanner(CallBack callBack) {
        // Sends no extra headers or parameters, so the request carries only whatever common
        // headers HttpServer already holds.
        HttpServer.get().getRequest(BusinessUrl.HOME_BANNER, null, null, callBack);

    }

    public void getHomeFunction(CallBack callBack) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        HttpServer.get().getRequest(BusinessUrl.HOME_FUNCTION, headerMap, null, callBack);
    }

    public void getAdvert(String resolution, CallBack callBack) {
        Map<String, String> paramsMap = new HashMap<>();
        // The resolution string is the only request parameter.
        paramsMap.put("resolution", resolution);
        HttpServer.get().getRequest(BusinessUrl.ADVERT, null, paramsMap, callBack);
    }

    public void getHomePopup(CallBack callBack) {
        HttpServer.get().getRequest(BusinessUrl.HOME_POPUP, null, null, callBack);
    }

    public void getMainTabbar(CallBack callBack) {
        HttpServer.get().getRequest(BusinessUrl.MAIN_TABBAR, null, null, callBack);
    }

    public void getAppConfig(CallBack callBack) {
        Map<String, String> paramsMap = new HashMap<>();
        // The application parameter comes from MpInfoConfig, which is the same id MpInterceptor
        // sends as a header on the Retrofit path.
        paramsMap.put("application", MpInfoConfig.getAppId());
        Log.d("Http", "getAppConfig: " + BusinessUrl.APP_CONFIG);
        HttpServer.get().getRequest(BusinessUrl.APP_CONFIG, null, paramsMap, callBack);
    }

    /**
     * Posts a parameter map of credentials, with a fixed authentication method and a fixed remote
     * IP value. It goes to an absolute endpoint that bypasses the BusinessUrl bases.
     */
    public void IMLogin(String appId, String userName, String userPassword, CallBack callBack) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appId", appId);
        paramsMap.put("userName", userName);
        paramsMap.put("password", userPassword);
        paramsMap.put("authnMethod", "UsernamePassword");
        paramsMap.put("remoteIp", "0.0.0.0");
        HttpServer.get().postMap("https://eidtest.corp.example/idp/restful/IDPAuthenticate", paramsMap, callBack);
    }
}
