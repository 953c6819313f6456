/*
 * Wraps ReportSpUtil preferences to keep the report mode, the login user info string and the
 * report user id. Reads return defaults when nothing is saved: "1" for the mode and an empty
 * string for the others.
 */
package com.valnovik.component.reportdatalib;

import android.content.Context;

import com.valnovik.component.reportdatalib.util.ReportSpUtil;

public class ReportSpManager {
    public static String REPORT_MODE = "REPORT_MODE";

    public static String LOGIN_USERINFO = "LOGIN_USERINFO";
    public static String USER_ID = "REPORT_USER_ID";

    /**
     * ReportManager matches these digits inside the mode string with contains: ONE enables startup
     * reports, TWO immediate posting, THREE foreground reports.
     */
    public static String ONE = "1";
    public static String TWO = "2";
    public static String THREE = "3";


    /**
     * 设置上报模式
     */
    public static void setReportMode(Context context, String mode) {
        ReportSpUtil.setParam(context, REPORT_MODE, mode);
    }
    /**
     * 获取上报模式
     */
    public static String getReportMode(Context context) {
      return  (String) ReportSpUtil.getParam(context, REPORT_MODE,"1");
    }

    public static String getLoginUserinfo( Context context) {
      return   (String) ReportSpUtil.getParam(context, LOGIN_USERINFO,"");

    }

    public static void setUserId(Context context ,String userId) {
        ReportSpUtil.setParam(context, USER_ID, userId);
    }

    public static String getUserId( Context context) {
      return   (String) ReportSpUtil.getParam(context, USER_ID,"");

    }



}
