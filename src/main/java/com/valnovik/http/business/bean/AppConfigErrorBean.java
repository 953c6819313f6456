/*
 * Carries the code and message of a failed open-api response.
 */
package com.valnovik.http.business.bean;

public class AppConfigErrorBean {
    public int code;
    public String message;
}
