/*
 * Records one user action as four strings: a name, a user, a creation time and a detail text.
 * EventConverter stores lists of these as '~'-separated JSON.
 */
package com.valnovik.component.reportdatalib.bean.report;

// 系统内的操作行为信息
public class Event {
    String eventName; // 操作名称
    String userName; // 用户名id
    String createTime; // 创建时间
    String eventDetail; // 信息详情（Object）

    public Event(String eventName, String userName, String createTime, String eventDetail) {
        this.eventName = eventName;
        this.userName = userName;
        this.createTime = createTime;
        this.eventDetail = eventDetail;
    }

    /**
     * Puts a Chinese label text in each field instead of null, so a fresh Event prints and
     * serializes with those labels.
     */
    public Event() {
        this.eventName = "操作名称";
        this.userName = "用户名称";
        this.createTime = "创建时间";
        this.eventDetail = "信息详情（Object）";
    }

    @Override
    public String toString() {
        // Labels the output OperateInfoBean and writes eventDetail without quotes, unlike the
        // other three fields, so a null detail shows as eventDetail=null.
        return "OperateInfoBean{" +
                "eventName='" + eventName + '\'' +
                ", userName='" + userName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", eventDetail=" + eventDetail +
                '}';
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEventDetail() {
        return eventDetail;
    }

    public void setEventDetail(String eventDetail) {
        this.eventDetail = eventDetail;
    }
}
