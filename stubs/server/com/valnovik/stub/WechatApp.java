package com.valnovik.stub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the WeChat app (not on this machine): answers a request the app's WeChat SDK sent
 * it, as WeChat does, by starting the app's <package>.wxapi.WXEntryActivity through the SDK's
 * message channel with the response (AppDriver step answer:com.valnovik.stub.WechatApp?k=v).
 * It answers logins and shares; k=v: errCode (0 when absent), errStr and, for a login, code (a
 * fresh one when absent).
 */
public final class WechatApp {
    private WechatApp() {
    }

    public static void answer(Context context, Intent request, Map<String, String> params) {
        Bundle req = request.getExtras();
        int type = req.getInt("_wxapi_command_type");
        BaseResp resp;
        switch (type) {
            case ConstantsAPI.COMMAND_SENDAUTH: {
                SendAuth.Req auth = new SendAuth.Req();
                auth.fromBundle(req);
                SendAuth.Resp answer = new SendAuth.Resp();
                answer.state = auth.state;
                answer.code = params.containsKey("code") ? params.get("code")
                        : UUID.randomUUID().toString().replace("-", "");
                resp = answer;
                break;
            }
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                throw new IllegalArgumentException("the WeChat stand-in does not answer request type " + type);
        }
        resp.transaction = req.getString("_wxapi_basereq_transaction");
        resp.errCode = params.containsKey("errCode") ? Integer.parseInt(params.get("errCode")) : BaseResp.ErrCode.ERR_OK;
        resp.errStr = params.get("errStr");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // what the SDK's handleIntent takes as the mark of a message from WeChat
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(context, args);
    }
}
