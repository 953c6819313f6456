/*
 * Holds one report as plain fields, with no logic. The entity's own accessors and the second set
 * (setUserID, setDeviceInfoBean, getUserList and the other ...List forms) read and write the same
 * field, so a value set through one set is read back through the other. Gson reads and writes the
 * fields themselves, so each field gives one JSON key, whichever accessors were used.
 */
package com.valnovik.component.reportdatalib.bean.report;

import com.valnovik.component.reportdatalib.bean.report.Error;

import java.util.List;

/**
 * One report: the row of table REPORT_DATA_BEAN (greenDAO, see ReportDataBeanDao) and, as Gson
 * writes it, the body posted to the report server. ReportManager uses the second set of accessor
 * names (setUserID, setDeviceInfoBean, setUserList, ...); they are the same fields.
 */
public class ReportDataBean {
    /**
     * Row key of the report table; stays null until the row is given one.
     */
    private Long id;
    private String deviceId;
    private String userId;
    private String appName;
    private String appVersion;
    /**
     * Primitive, so a report that never gets a build set carries 0, not null.
     */
    private int build;
    private String infoType;
    private Device device;
    /**
     * Each list may be null or empty: nothing here fills them, and the constructor and setters
     * keep the caller's list object itself rather than a copy, so a later change to that list also
     * changes this report.
     */
    private List<User> user;
    private List<Active> active;
    private List<Error> error;
    private List<Event> event;
    private List<Push> push;

    /**
     * All-field constructor: takes every column in declaration order, so a row can be rebuilt in
     * one call.
     */
    public ReportDataBean(Long id, String deviceId, String userId, String appName, String appVersion,
                          int build, String infoType, Device device, List<User> user, List<Active> active,
                          List<Error> error, List<Event> event, List<Push> push) {
        this.id = id;
        this.deviceId = deviceId;
        this.userId = userId;
        this.appName = appName;
        this.appVersion = appVersion;
        this.build = build;
        this.infoType = infoType;
        this.device = device;
        this.user = user;
        this.active = active;
        this.error = error;
        this.event = event;
        this.push = push;
    }

    /**
     * Leaves every reference field null and build at 0, for a report that is then filled through
     * the setters.
     */
    public ReportDataBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Same value as getUserId, under the name ReportManager uses.
     */
    public String getUserID() {
        return userId;
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getBuild() {
        return build;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Same as setDevice; the device info object replaces any set before.
     */
    public void setDeviceInfoBean(Device device) {
        this.device = device;
    }

    public List<User> getUser() {
        return user;
    }

    public void setUser(List<User> user) {
        this.user = user;
    }

    /**
     * Same list as getUser, not a copy.
     */
    public List<User> getUserList() {
        return user;
    }

    public void setUserList(List<User> user) {
        this.user = user;
    }

    public List<Active> getActive() {
        return active;
    }

    public void setActive(List<Active> active) {
        this.active = active;
    }

    public List<Active> getActiveList() {
        return active;
    }

    public void setActiveList(List<Active> active) {
        this.active = active;
    }

    public List<Error> getError() {
        return error;
    }

    public void setError(List<Error> error) {
        this.error = error;
    }

    public List<Error> getErrorList() {
        return error;
    }

    public void setErrorList(List<Error> error) {
        this.error = error;
    }

    public List<Event> getEvent() {
        return event;
    }

    public void setEvent(List<Event> event) {
        this.event = event;
    }

    public List<Event> getEventList() {
        return event;
    }

    public void setEventList(List<Event> event) {
        this.event = event;
    }

    public List<Push> getPush() {
        return push;
    }

    public void setPush(List<Push> push) {
        this.push = push;
    }

    public List<Push> getPushList() {
        return push;
    }

    public void setPushList(List<Push> push) {
        this.push = push;
    }
}
