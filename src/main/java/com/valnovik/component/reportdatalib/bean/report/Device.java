/*
 * Holds the descriptive strings of one phone or terminal, which DeviceConverter stores as a single
 * Gson JSON string, so each field name here is a JSON key in saved rows. Every field is
 * package-private and reached through plain getter and setter pairs. The only derived value is
 * getDeviceModel, which falls back from deviceModel to deviceName. Two accessor pairs share
 * deviceLanguage, and toString lists all thirteen fields for logging.
 */
package com.valnovik.component.reportdatalib.bean.report;

public class Device {
    String deviceBrand; // 手机品牌
    String deviceName; // 手机型号
    String deviceModel; // 手机型号
    String deviceImei; // 手机唯一Id
    String deviceLanguage; // 国家编码
    String deviceVersion; // 手机安卓版本号
    String token; // 推送token
    String deviceType; // 移动终端型号
    String deviceNetwork; // 网络运营商类型
    String operatorName; // 网络运营商名称
    String deviceResolution; // 移动终端分辨率
    String registrationId; // 推送注册id
    String appPlatform; // app平台

    /**
     * Fills six fields, and the other seven stay null until set. The model argument is stored in
     * deviceName, not deviceModel, so getDeviceModel and getDeviceName both return it: new
     * Device("b", "X1", "11", "phone", "4G", "op").getDeviceModel() gives "X1".
     */
    public Device(String deviceBrand, String deviceModel, String deviceVersion, String deviceType, String deviceNetwork, String operatorName) {
        this.deviceBrand = deviceBrand;
        this.deviceName = deviceModel;
        this.deviceVersion = deviceVersion;
        this.deviceType = deviceType;
        this.deviceNetwork = deviceNetwork;
        this.operatorName = operatorName;
    }

    /**
     * Leaves every field null, and Gson can use this no-argument constructor when it reads a
     * stored row.
     */
    public Device() {

    }

    @Override
    public String toString() {
        // Null fields print as the word null inside quotes, for example deviceImei='null', so an
        // unset value looks like a literal string in logs.
        return "Device{" +
                "deviceBrand='" + deviceBrand + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceImei='" + deviceImei + '\'' +
                ", deviceLanguage='" + deviceLanguage + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", token='" + token + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceNetwork='" + deviceNetwork + '\'' +
                ", deviceResolution='" + deviceResolution + '\'' +
                ", registrationId='" + registrationId + '\'' +
                ", appPlatform='" + appPlatform + '\'' +
                ", operatorName='" + operatorName + '\'' +
                '}';
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    /**
     * Returns deviceModel once it is set, else deviceName. After setDeviceModel("Y2") it returns
     * "Y2" whatever deviceName holds, and setDeviceModel(null) brings back the fallback.
     */
    public String getDeviceModel() {
        return deviceModel != null ? deviceModel : deviceName;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceNetwork() {
        return deviceNetwork;
    }

    public void setDeviceNetwork(String deviceNetwork) {
        this.deviceNetwork = deviceNetwork;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceImei() {
        return deviceImei;
    }

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    /**
     * Reads the same field as getDeviceLanguage, and setDevicelanguage writes it too, so the two
     * spellings can be mixed and never disagree.
     */
    public String getDevicelanguage() {
        return deviceLanguage;
    }

    public void setDevicelanguage(String devicelanguage) {
        this.deviceLanguage = devicelanguage;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceResolution() {
        return deviceResolution;
    }

    public void setDeviceResolution(String deviceResolution) {
        this.deviceResolution = deviceResolution;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    public void setAppPlatform(String appPlatform) {
        this.appPlatform = appPlatform;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}
