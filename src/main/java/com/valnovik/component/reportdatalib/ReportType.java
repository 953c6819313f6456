/*
 * Names the info type written into each report record; ReportManager compares against these to
 * choose a storage path, and the type is part of the stored row key.
 */
package com.valnovik.component.reportdatalib;

public class ReportType {
    /**
     * 设备信息
     */
    public static final String DEVICE_TYPE = "Device";
    /**
     * 用户信息
     */
    public static final String USER_TYPE = "User";
    /**
     * 事件信息
     */
    public static final String EVENT_TYPE = "Event";
    /**
     * 活动信息
     */
    public static final String ACTIVE_TYPE = "Active";
    /**
     * 推送信息
     */
    public static final String PUSH_TYPE = "Push";

    /**
     * 异常信息
     */
    public static final String ERROR_TYPE = "Error";

}
