/*
 * String codes for the kinds of report, "1" for app start, "2" for real time and "3" for
 * FOREGRROUND.
 */
package com.valnovik.openapibusiness.report;

public class OpenApiReportType {
    //APP启动信息
    public static String APP_START = "1";
    //【实时上报】
    public static String REAL_TIME = "2";
    public static String FOREGRROUND = "3";
}
