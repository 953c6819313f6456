/*
 * Request fields for a local-storage call: action, appId, key and value.
 */
package com.valnovik.webcomponent.commonbusiness.bean;

public class LocalStorageParams {
    public String action;
    /**
     * 业务用APPId读写
     */
    public String appId;
    public String key;
    public String value;
}
