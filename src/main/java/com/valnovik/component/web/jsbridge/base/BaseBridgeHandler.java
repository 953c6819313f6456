/*
 * Base for bridge handlers that routes traffic both ways through the optional JsDataInterceptor
 * held by WebViewManager. Calls from the page enter handler, which may drop them or rewrite their
 * data before the subclass's handle runs. Calls to the page go through sendData, which filters the
 * same way before calling callHandler on the web view set by setWebView.
 */
package com.valnovik.component.web.jsbridge.base;

import android.content.Context;

import com.valnovik.component.web.WebViewManager;
import com.valnovik.component.web.jsbridge.JsDataInterceptor;
import com.beltevio.jsbridge.core.BridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;
import com.beltevio.jsbridge.core.IWebView;
import com.beltevio.jsbridge.core.OnBridgeCallback;

/**
 * @description 处理跟JS交互相关的，自动处理数据拦截
 */
public abstract class BaseBridgeHandler extends BridgeHandler {

    protected IWebView webView;

    public void setWebView(IWebView iWebView) {
        this.webView = iWebView;
    }

    @Override
    public void handler(Context activity, String data, CallBackFunction function) {
        JsDataInterceptor dataInterceptor = WebViewManager.getInstance().getJsDataInterceptor();

        if (dataInterceptor == null) {
            handle(activity, data, function);//默认
        } else {
            // The interceptor is keyed by the concrete subclass's simple name. Returning true
            // swallows the call, so handle never runs and the page gets no callback.
            if (dataInterceptor.interceptor(this.getClass().getSimpleName(), data)) {
                return;
            }
            handle(activity, dataInterceptor.processData(data), function);//处理过后返回
        }

    }

    public abstract void handle(Context activity, String data, CallBackFunction function);

    /**
     * 调用页面方法的 统一入口
     */
    public void sendData(String methodName, String data, OnBridgeCallback callBack) {
        // Until setWebView is called, sending does nothing.
        if(webView == null){
            return;
        }
        JsDataInterceptor dataInterceptor = WebViewManager.getInstance().getJsDataInterceptor();
        if (dataInterceptor == null) {
            webView.callHandler(methodName,data,callBack);
        } else {
            if (dataInterceptor.interceptorSendData(methodName, data)) {
                return;
            } else {
                String interceptData = dataInterceptor.processSendData(data);
                webView.callHandler(methodName,interceptData,callBack);
            }
        }

    }
}
