package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for JPush's receiver base: the push service reaches the app by a broadcast with action
 * {@link JPushInterface#ACTION_RECEIVE_MESSAGE} to the receiver the manifest declares for it, and
 * this base turns it into the callback its string extras name:
 * type=register (registrationId), connected (connected=true|false), alias (alias, errorCode,
 * sequence), tags (tags "a,b", errorCode, sequence), message (msgId, title, message, extras),
 * notification or notificationOpened (msgId, title, content, extras).
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only broadcasts that JPushInterface sends within this app reach the callbacks here; in
        // the real SDK, the push service feeds them from what its servers send.
        if (intent == null || !JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String type = String.valueOf(intent.getStringExtra("type"));
        switch (type) {
            case "register":
                onRegister(context, intent.getStringExtra("registrationId"));
                break;
            case "connected":
                onConnected(context, Boolean.parseBoolean(intent.getStringExtra("connected")));
                break;
            case "alias":
                onAliasOperatorResult(context, new JPushMessage(intent.getStringExtra("alias"), null,
                        toInt(intent.getStringExtra("errorCode")), toInt(intent.getStringExtra("sequence"))));
                break;
            case "tags": {
                String tags = intent.getStringExtra("tags");
                Set<String> set = new LinkedHashSet<>();
                if (!TextUtils.isEmpty(tags)) {
                    set.addAll(Arrays.asList(tags.split(",")));
                }
                onTagOperatorResult(context, new JPushMessage(null, set,
                        toInt(intent.getStringExtra("errorCode")), toInt(intent.getStringExtra("sequence"))));
                break;
            }
            case "message": {
                CustomMessage message = new CustomMessage();
                message.messageId = intent.getStringExtra("msgId");
                message.title = intent.getStringExtra("title");
                message.message = intent.getStringExtra("message");
                message.extra = intent.getStringExtra("extras");
                onMessage(context, message);
                break;
            }
            case "notification":
            case "notificationOpened": {
                NotificationMessage message = new NotificationMessage();
                message.msgId = intent.getStringExtra("msgId");
                message.notificationTitle = intent.getStringExtra("title");
                message.notificationContent = intent.getStringExtra("content");
                message.notificationExtras = intent.getStringExtra("extras");
                if (type.equals("notification")) {
                    onNotifyMessageArrived(context, message);
                } else {
                    onNotifyMessageOpened(context, message);
                }
                break;
            }
            default:
                break;
        }
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
