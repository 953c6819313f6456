/*
 * Logs every payload that crosses the bridge in either direction and otherwise lets it pass. Both
 * interceptor methods return false, so no call is stopped, and both process methods return the
 * data unchanged.
 */
package com.valnovik.webcomponent.commonbusiness;

import com.valnovik.component.log.LogUtil;
import com.valnovik.component.web.jsbridge.JsDataInterceptor;

public class MyJsDataInterceptor implements JsDataInterceptor {
    private static final String TAG = "MyJsDataInterceptor";

    /**
     * 拦截JS对原生操作
     * @return True: 中断本次流程
     * False: 继续本次流程
     */
    @Override
    public boolean interceptor(String handlerName, String data) {
        LogUtil.log(TAG, "data from js:" + data);
        if (handlerName.equals("ToastBridgeHandler")) {

        }
        // Returning true would end the call before the named handler runs; false keeps the normal
        // flow for every handler name.
        return false;
    }

    /**
     * 对来自原生的数据进行处理(在前端JSbridge.init()时的参数，如果前端解析不支持汉字，在这里做处理)
     */
    @Override
    public String processData(String data) {
        return data;
    }

    /**
     * 要发送给JS的数据拦截,if true 拦截数据，立即返回；false：走原始流程
     */
    @Override
    public boolean interceptorSendData(String handlerName, String data) {
        LogUtil.log(TAG, "data to js:" + data);
        return false;
    }

    /**
     * 在原生交给JS之前对数据进行处理
     */
    @Override
    public String processSendData(String data) {
        return data;
    }
}
