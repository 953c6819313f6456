/*
 * Runs fingerprint identification for the web page. It initialises the shared MyFingerprintManager
 * singleton with the current Context on every call. It then either starts identification, replying
 * success or a failure message through the listener, or replies at once with a failure if
 * fingerprint is not available.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;

import com.valnovik.component.fingerprint.MyFingerprintManager;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.beltevio.jsbridge.core.CallBackFunction;

public class FingerPrintBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handle(Context mContext, String handleData, CallBackFunction function) {
        // Runs before the availability check so the singleton is tied to this call's Context
        // before isFingerprintEnable is read.
        MyFingerprintManager.getInstance().init(mContext);
        if (MyFingerprintManager.getInstance().isFingerprintEnable()) {
            // The reply is sent later from the listener, not from handle(), so the callback must
            // stay valid until identification ends.
            MyFingerprintManager.getInstance().startIdentify(3, new MyFingerprintManager.FingerprintIdentifyListener() {
                @Override
                public void identifySucess() {
                    function.onCallBack(BridgeResponse.success());
                }

                @Override
                public void identifyFail() {
                    function.onCallBack(BridgeResponse.fail("验证失败"));
                }
            });
        } else {
            function.onCallBack(BridgeResponse.fail("指纹识别不可用"));
        }

    }
}
