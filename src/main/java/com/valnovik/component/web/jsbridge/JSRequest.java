/*
 * Holds one bridge call: handler name, data string and callback id.
 */
package com.valnovik.component.web.jsbridge;

class JSRequest {
    public String handlerName;
    public String data;
    public String callbackId;
}
