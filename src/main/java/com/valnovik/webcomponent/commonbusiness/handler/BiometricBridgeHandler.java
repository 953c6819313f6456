/*
 * Asks the user to unlock with biometrics and answers H5 with success or fail. When BiometricUtils
 * reports that it cannot authenticate, no prompt is shown and a fail response is sent at once;
 * otherwise the outcome of the prompt decides the reply.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.valnovik.component.biomatriclib.BiometricUtils;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.beltevio.jsbridge.core.CallBackFunction;

/**
 * 生物识别解锁
 */
public class BiometricBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        if (BiometricUtils.canAuthenticate()) {
            // context must be a FragmentActivity for the prompt to be shown, and the data string
            // is not read.
            BiometricUtils.authenticate(((FragmentActivity) context), new BiometricUtils.OnAuthenticateListener() {
                @Override
                public void onAuthenticate(boolean success, int errorCode) {
                    if (success) {
                        function.onCallBack(BridgeResponse.success("解锁成功"));
                    } else {
                        function.onCallBack(BridgeResponse.fail("解锁失败"));
                    }
                }
            });
        } else {
            function.onCallBack(BridgeResponse.fail("生物识别不可用"));
        }
    }

}
