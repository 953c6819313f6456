/*
 * Carries one push notification's title, body, time, long text and image address as strings.
 * PushConverter stores lists of these as JSON joined by '~', and it escapes any '~' inside the
 * text. Both constructors set all five fields, and the accessors are plain getters and setters.
 */
package com.valnovik.component.reportdatalib.bean.report;

public class Push {
    String pushTitle; // 推送标题
    String pushContent; // 推送内容
    String pushTime; // 推送时间
    String pushBigContent; // 推送大段文本内容
    String pushImageUrl; // 推送图片地址

    public Push(String pushTitle, String pushContent, String pushTime, String pushBigContent, String pushImageUrl) {
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushTime = pushTime;
        this.pushBigContent = pushBigContent;
        this.pushImageUrl = pushImageUrl;
    }

    /**
     * Sets each field to a Chinese label text, so none starts as null and a default Push
     * serializes with those labels as its values.
     */
    public Push() {
        this.pushTitle = "推送标题";
        this.pushContent = "推送内容";
        this.pushTime = "推送时间";
        this.pushBigContent = "推送大段文本内容";
        this.pushImageUrl = "推送图片路径";

    }

    @Override
    public String toString() {
        // The value of pushBigContent is printed under the key pushBigTitle inside PushInfoBean,
        // so search logs for that key when looking for the long text.
        return "PushInfoBean{" +
                "pushTitle='" + pushTitle + '\'' +
                ", pushContent='" + pushContent + '\'' +
                ", pushTime='" + pushTime + '\'' +
                ", pushBigTitle='" + pushBigContent + '\'' +
                ", pushImageUrl='" + pushImageUrl + '\'' +
                '}';
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getPushBigContent() {
        return pushBigContent;
    }

    public void setPushBigContent(String pushBigContent) {
        this.pushBigContent = pushBigContent;
    }

    public String getPushImageUrl() {
        return pushImageUrl;
    }

    public void setPushImageUrl(String pushImageUrl) {
        this.pushImageUrl = pushImageUrl;
    }
}
