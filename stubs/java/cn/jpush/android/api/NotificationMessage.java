package cn.jpush.android.api;

/** Stand-in for JPush's NotificationMessage: one notification as the push service delivers it. */
public class NotificationMessage {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
    public String inAppMsgTitle;
    public String inAppMsgContentBody;
    public int inAppMsgType;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationTitle='" + notificationTitle
                + "', notificationContent='" + notificationContent + "', notificationExtras='"
                + notificationExtras + "', inAppMsgTitle='" + inAppMsgTitle
                + "', inAppMsgContentBody='" + inAppMsgContentBody + "', inAppMsgType=" + inAppMsgType + "}";
    }
}
