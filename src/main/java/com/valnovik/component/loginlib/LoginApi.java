/*
 * Gateway URL pieces: OkhttpUtils splits the login URL on LOGIN and then appends REPORT.
 */
package com.valnovik.component.loginlib;

public class LoginApi {

    public static String BASE_URL = "http://dev.mobile.example/cangqiong-gateway/bff/";
    public static String LOGIN = "user/login";

    public static String REPORT = "api/data/report";

}
