/*
 * Holds one crash report as four strings: the page, the event text, its time and a detailed
 * description. ErrorConverter stores lists of them as '~'-joined JSON.
 */
package com.valnovik.component.reportdatalib.bean.report;

public class Error {
    String errorPageName; // 报错页面名称
    String errorInfo; // 崩溃事件
    String errorTime; // 报错时间
    String errorDetailInfo; // 崩溃时间详情

    public Error(String errorPageName, String errorInfo, String errorTime, String errorDetailInfo) {
        this.errorPageName = errorPageName;
        this.errorInfo = errorInfo;
        this.errorTime = errorTime;
        this.errorDetailInfo = errorDetailInfo;
    }

    /**
     * Fills every field with its Chinese label text rather than null, so a default Error prints
     * and serializes with those labels as values.
     */
    public Error() {
        this.errorPageName = "报错页面名称";
        this.errorInfo = "崩溃事件";
        this.errorTime = "报错时间";
        this.errorDetailInfo = "崩溃时间详情";
    }

    @Override
    public String toString() {
        // Prints only three fields under the label ErrorInfoBean. errorDetailInfo is not included,
        // so read it through its getter when the detail is needed.
        return "ErrorInfoBean{" +
                "errorPageName='" + errorPageName + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", errorTime='" + errorTime + '\'' +
                '}';
    }

    public String getErrorDetailInfo() {
        return errorDetailInfo;
    }

    public void setErrorDetailInfo(String errorDetailInfo) {
        this.errorDetailInfo = errorDetailInfo;
    }

    public String getErrorPageName() {
        return errorPageName;
    }

    public void setErrorPageName(String errorPageName) {
        this.errorPageName = errorPageName;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(String errorTime) {
        this.errorTime = errorTime;
    }
}
