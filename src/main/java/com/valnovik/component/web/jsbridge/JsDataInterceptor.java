/*
 * Defines two hook pairs, for sent and for received bridge data, each transforming data and
 * answering a boolean by message name.
 */
package com.valnovik.component.web.jsbridge;

public interface JsDataInterceptor {
    String processSendData(String data);
    boolean interceptorSendData(String webMsgName, String data);

    String processData(String data);
    boolean interceptor(String webMsgName, String data);
}
