/*
 * Connects the web page to JPush. handle parses a Gson request and either answers directly with
 * the registration ID or triggers a JPushManager alias call; the outcome of that call arrives
 * later as an RxBus "jpushAlias" event and is returned through mFunction. onActivityCreate
 * subscribes to push-arrival and notification-click events and forwards them to JavaScript through
 * sendData, and onActivityDestroy unregisters them. Notification clicks that come through the
 * sticky channel before the page sends setReadyReceivePush are held in notificationClickDataCache
 * and flushed when that action arrives.
 */
package com.valnovik.webcomponent.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solviza.jpush.JPushManager;
import com.valnovik.component.rxbus.RxBus;
import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送相关方法
 */
public class PushBridgeHandler extends LifecycleBridgeHandler {
    private static final String SET_ALIAS = "setAlias";
    private static final String DEL_ALIAS = "delAlias";
    private static final String GET_ALIAS = "getAlias";
    private static final String GET_JPUSH_ID = "getJpushId";
    private static final String SET_READY_RECEIVE_PUSH = "setReadyReceivePush";
    private final Gson gson = new Gson();

    private static final String JS_METHOD_PUSH_ARRIVED = "onPushArrived";

    private static final String JS_METHOD_NOTIFICATION_CLICK = "onNotificationClick";

    private static final String JS_METHOD_NOTIFICATION_CLICK_ON_READY = "onNotificationClickOnReady";

    /**
     * Set once the page sends setReadyReceivePush and never cleared here; until then, sticky
     * notification clicks are cached rather than sent.
     */
    private boolean readyReceivePush = false;
    /**
     * Holds only the most recent unsent sticky click payload; a newer one overwrites it.
     */
    private String notificationClickDataCache;

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        // Empty input, malformed JSON and a missing action all get the same "params error" reply.
        if (data == null || data.isEmpty()) {
            function.onCallBack(ResponseData.fail("params error"));
            return;
        }

        PushParams pushParams;
        try {
            pushParams = gson.fromJson(data, PushParams.class);
        } catch (JsonSyntaxException e) {
            function.onCallBack(ResponseData.fail("params error"));
            return;
        }
        // The null check also matters because a switch on a null String would throw.
        if (pushParams == null || pushParams.action == null) {
            function.onCallBack(ResponseData.fail("params error"));
            return;
        }

        String action = pushParams.action;
        int actionId = -1;
        switch (action) {
            case GET_JPUSH_ID:
                actionId = 0;
                break;
            case SET_ALIAS:
                actionId = 1;
                break;
            case DEL_ALIAS:
                actionId = 2;
                break;
            case GET_ALIAS:
                actionId = 3;
                break;
            case SET_READY_RECEIVE_PUSH:
                actionId = 4;
                break;
        }
        // An action outside the five names keeps id -1, matches no case and gets no callback.
        // setAlias, delAlias and getAlias also send none here; their result comes from the
        // jpushAlias subscription.
        switch (actionId) {
            case 0:
                function.onCallBack(ResponseData.success(JPushManager.getInstance().getRegistrationID()));
                break;
            case 1:
                JPushManager.getInstance().setAlias(pushParams.alias);
                break;
            case 2:
                JPushManager.getInstance().delAlias();
                break;
            case 3:
                JPushManager.getInstance().getAlias();
                break;
            case 4:
                readyReceivePush = true;
                // The cached click is sent under the on-ready method name and then cleared, so it
                // is delivered once.
                if (!TextUtils.isEmpty(this.notificationClickDataCache)) {
                    sendData(JS_METHOD_NOTIFICATION_CLICK_ON_READY, notificationClickDataCache, null);
                    notificationClickDataCache = null;
                }
                break;
        }
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();

        // 接收App推送的消息，转发给js层
        RxBus.getDefault().subscribe(this, "jpushMsgArrived", AndroidSchedulers.mainThread(), new RxBus.Callback<String>() {
            @Override
            public void onEvent(String data) {
                sendData(JS_METHOD_PUSH_ARRIVED, data, null);
            }
        });

        // Sticky subscriptions also receive a message posted before they were made; each one is
        // removed from RxBus after it is forwarded.
        RxBus.getDefault().subscribeSticky(this, "jpushMsgArrivedSticky", AndroidSchedulers.mainThread(), new RxBus.Callback<String>() {
            @Override
            public void onEvent(String data) {
                RxBus.getDefault().removeSticky(data, "jpushMsgArrivedSticky");
                sendData(JS_METHOD_PUSH_ARRIVED, data, null);
            }
        });

        // Alias操作结果，回调给js层
        RxBus.getDefault().subscribe(this, "jpushAlias", AndroidSchedulers.mainThread(), new RxBus.Callback<String>() {
            @Override
            public void onEvent(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // errorCode 0 means success, and the alias is returned; any other code is
                    // returned in its string form as a failure. A payload that fails to parse is
                    // only logged, so the page gets no reply.
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        String alias = jsonObject.getString("alias");
                        mFunction.onCallBack(ResponseData.success(alias));
                    } else {
                        mFunction.onCallBack(ResponseData.fail(String.valueOf(errorCode)));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 监听通知点击事件，转发给js层
        RxBus.getDefault().subscribe(this, "jpushNotificationClick", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String data) {
                sendData(JS_METHOD_NOTIFICATION_CLICK, data, null);
            }
        });

        // js层未就绪时先缓存通知点击数据，收到setReadyReceivePush后再发送
        RxBus.getDefault().subscribeSticky(this, "jpushNotificationClickSticky",
                new RxBus.Callback<String>() {
                    @Override
                    public void onEvent(String data) {
                        // Before the page is ready the payload is cached instead of sent; the
                        // sticky event is removed in both cases.
                        if (readyReceivePush) {
                            sendData(JS_METHOD_NOTIFICATION_CLICK_ON_READY, data, null);
                        } else {
                            notificationClickDataCache = data;
                        }
                        RxBus.getDefault().removeSticky(data, "jpushNotificationClickSticky");
                    }
                });
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Drops every RxBus subscription that onActivityCreate registered with this handler as
        // owner.
        RxBus.getDefault().unregister(this);
    }
}
