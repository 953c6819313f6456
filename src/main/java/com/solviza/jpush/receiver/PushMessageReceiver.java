/*
 * Receives push SDK callbacks and turns alias results, tag results and arrived notifications into
 * JSON strings posted on the default RxBus, each under its own tag: "jpushAlias", "jpushTags" or
 * "jpushMsgArrived". Registration, opened notifications, connection changes and custom messages
 * are only logged. Each payload is built fresh per callback, and no state is kept between calls,
 * so subscribers must match on the tag and parse the string themselves.
 */
package com.solviza.jpush.receiver;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.solviza.jpush.utils.LogUtils;
import com.valnovik.component.rxbus.RxBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onRegister(Context context, String registrationId) {
        LogUtils.d("[PushMessageReceiver] registerId = " + registrationId);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The object is serialized before posting, so subscribers get a plain string rather than a
        // live JSONObject.
        JSONObject object = new JSONObject();
        try {
            object.put("alias", jPushMessage.getAlias());
            object.put("errorCode", jPushMessage.getErrorCode());
            object.put("sequence", jPushMessage.getSequence());
            RxBus.getDefault().post(object.toString(), "jpushAlias");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        JSONObject object = new JSONObject();
        try {
            // The tag collection becomes a JSON array, so a result with two tags serializes as
            // "tags":["a","b"].
            object.put("tags", new JSONArray(jPushMessage.getTags()));
            object.put("errorCode", jPushMessage.getErrorCode());
            object.put("sequence", jPushMessage.getSequence());
            RxBus.getDefault().post(object.toString(), "jpushTags");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收到推送下来的通知
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // Returning early keeps the toString call below from throwing on a null message.
        if (notificationMessage == null) {
            return;
        }
        LogUtils.d("[PushMessageReceiver] onNotifyMessageArrived = " + notificationMessage.toString());
        JSONObject object = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so any null field is left out
            // of the payload instead of appearing as null.
            object.put("msgId", notificationMessage.msgId);
            object.put("notificationTitle", notificationMessage.notificationTitle);
            object.put("notificationContent", notificationMessage.notificationContent);
            // The extras value is put unparsed, so any JSON it holds arrives as a nested string
            // that needs a second parse.
            object.put("notificationExtras", notificationMessage.notificationExtras);
            object.put("inAppMsgTitle", notificationMessage.inAppMsgTitle);
            object.put("inAppMsgContentBody", notificationMessage.inAppMsgContentBody);
            object.put("inAppMsgType", notificationMessage.inAppMsgType);
            RxBus.getDefault().post(object.toString(), "jpushMsgArrived");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开了通知
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        LogUtils.d("[PushMessageReceiver] onNotifyMessageOpened = " + notificationMessage.toString());
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        // The base class handling is kept before logging.
        super.onConnected(context, isConnected);
        LogUtils.d("[PushMessageReceiver] onConnected = " + isConnected);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        LogUtils.d("[PushMessageReceiver] customMessage = " + customMessage.toString());
    }
}
