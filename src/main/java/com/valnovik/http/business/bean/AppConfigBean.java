/*
 * Holds the app configuration returned by the config list call. Every flag is kept as a raw string
 * and is not parsed.
 */
package com.valnovik.http.business.bean;

public class AppConfigBean {

    public String JailbreakCheckEnabled;
    public String appEnabled;
    public String closeTip;
    public String enableCheckAppAuthorize;
    public String mobileDevModel;
    public String orgManagementMode;
    public String reportMode;
    public String silenceEnabled;
}
