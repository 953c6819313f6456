/*
 * Closes the host screen when the page calls it.
 */
package com.valnovik.component.web.jsbridge.handlers;

import android.app.Activity;
import android.content.Context;

import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

/**
 * @description 关闭当前界面
 */
public class FinishBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handle(Context activity, String data, CallBackFunction function) {
        // The context must be an Activity; data and callback are unused, so the page gets no
        // reply.
        Activity hostActivity = (Activity) activity;
        hostActivity.finish();

    }

}
