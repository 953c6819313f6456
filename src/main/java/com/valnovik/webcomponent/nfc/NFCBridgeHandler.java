/*
 * Bridges web-page NFC requests to NFCManager: the "action" string in a JSON body is mapped to a
 * numeric id, and the id picks the call to make. The support and enabled checks answer at once
 * with a boolean. Both scan actions start an NFC reading activity whose listener later reports the
 * tag UID or a failure message, and stopping a scan calls the manager without replying. Parse
 * errors from either JSON library become a failure response in handle.
 */
package com.valnovik.webcomponent.nfc;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valnovik.component.nfc.NFCManager;
import com.valnovik.component.nfc.bean.NFCMessageBean;
import com.valnovik.component.nfc.read.NFCResponseListener;
import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONException;

public class NFCBridgeHandler extends LifecycleBridgeHandler {

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        try {
            // Both exception types are caught because dispatchAction declares org.json's checked
            // exception while the parsing itself uses fastjson; either way the caller gets the
            // exception text as a failure.
            dispatchAction(context, data, function);
        } catch (JSONException e) {
            function.onCallBack(ResponseData.fail(e.toString()));
            e.printStackTrace();
        } catch (com.alibaba.fastjson.JSONException e) {
            function.onCallBack(ResponseData.fail(e.toString()));
            e.printStackTrace();
        }
    }

    private void dispatchAction(Context context, String data, CallBackFunction function) throws JSONException {
        JSONObject requestBody = JSON.parseObject(data);
        if (requestBody.containsKey("action")) {
            String action = requestBody.getString("action");
            // A null action becomes an empty string so the string switch can't throw; it then
            // matches no case, keeps id -1 and gets the "error action" reply. For example,
            // {"action":"startTranNFC"} gives id 3, which starts a scan in transaction mode.
            int actionId = -1;
            switch (action == null ? "" : action) {
                case "isNFCSupport": // nfc是否支持
                    actionId = 0;
                    break;
                case "isNFCOpen": // nfc是否开启
                    actionId = 1;
                    break;
                case "startScanNFC": // 开始扫描读卡
                    actionId = 2;
                    break;
                case "startTranNFC": // 开始事务处理读卡
                    actionId = 3;
                    break;
                case "stopScanNFC": // 停止扫描
                    actionId = 4;
                    break;
            }
            switch (actionId) {
                case 0:
                    boolean isNfcSupport = NFCManager.isNFCSupport(context);
                    function.onCallBack(ResponseData.success(isNfcSupport));
                    break;
                case 1:
                    boolean isNfcOpen = NFCManager.isNFCOpen(context);
                    function.onCallBack(ResponseData.success(isNfcOpen));
                    break;
                case 2:
                    startScanNFC(context, false, function);
                    break;
                case 3:
                    startScanNFC(context, true, function);
                    break;
                case 4:
                    // No callback is sent for this action.
                    NFCManager.getInstance().stopScanNFC();
                    break;
                default:
                    function.onCallBack(ResponseData.fail("error action"));
                    break;
            }
        } else {
            function.onCallBack(ResponseData.fail("not action"));
        }
    }

    private void startScanNFC(Context context, boolean isTransanction, CallBackFunction callBackFunction) {
        NFCManager.getInstance().startScanNFCActitity(context, isTransanction, new NFCResponseListener() {
            @Override
            public void onResult(NFCMessageBean nfcMessageBean) {
                JSONObject responseData = new JSONObject();
                try {
                    // The reply carries only the hex id of the tag, as {"uid": ...}; any exception
                    // while building it is reported as a failure instead.
                    responseData.put("uid", nfcMessageBean.getId_hex());
                    callBackFunction.onCallBack(ResponseData.success(responseData));
                } catch (Exception e) {
                    e.printStackTrace();
                    callBackFunction.onCallBack(ResponseData.fail(e.toString()));
                }
            }

            @Override
            public void onFail(String s) {
                callBackFunction.onCallBack(ResponseData.fail(s));
            }
        });
    }
}
