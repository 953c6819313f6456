package com.valnovik.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the WeChat app (not on this machine): answers a request the app's WeChat SDK sent
 * it, as WeChat does, by starting the app's <package>.wxapi.WXEntryActivity through the SDK's
 * message channel with the response (AppDriver step answer:com.valnovik.stub.WechatApp?k=v).
 * Logins and shares come as the SDK's message; a mini program launch or a card choice the SDK
 * hands to WeChat's content provider ({@link Provider}, installed with the package by AppDriver's
 * install:com.tencent.mm) as it opens WeChat, and the answer is for the last of those.
 * k=v: errCode (0 when absent), errStr; for a login code (a fresh one when absent); for a mini
 * program extMsg; for a card choice cardItemList (the chosen cards, as WeChat's JSON list).
 */
public final class WechatApp {
    /** What reached WeChat's provider: the call and its arguments. */
    private static final List<String> RECEIVED = new CopyOnWriteArrayList<>();
    /** The request from the provider that is not answered yet. */
    private static Bundle pending;

    private WechatApp() {
    }

    public static void answer(Context context, Intent request, Map<String, String> params) {
        Bundle req = request.hasExtra("_wxapi_command_type") ? request.getExtras() : pending;
        if (req == null) {
            throw new IllegalStateException("WeChat was opened without a request");
        }
        pending = null;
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
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM: {
                WXLaunchMiniProgram.Resp answer = new WXLaunchMiniProgram.Resp();
                answer.extMsg = params.get("extMsg");
                resp = answer;
                break;
            }
            case ConstantsAPI.COMMAND_CHOOSE_CARD_FROM_EX_CARD_PACKAGE: {
                ChooseCardFromWXCardPackage.Resp answer = new ChooseCardFromWXCardPackage.Resp();
                answer.cardItemList = params.get("cardItemList");
                resp = answer;
                break;
            }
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

    /** What reached WeChat's provider, oldest first, e.g. "launchWXMiniprogram [appId, id, path, 0, ]". */
    public static List<String> received() {
        return RECEIVED;
    }

    /** WeChat's content provider as its package declares it. */
    public static ProviderInfo provider() {
        ProviderInfo info = new ProviderInfo();
        info.packageName = "com.tencent.mm";
        info.name = Provider.class.getName();
        info.authority = "com.tencent.mm.sdk.comm.provider";
        info.exported = true;
        return info;
    }

    /**
     * WeChat's provider com.tencent.mm.sdk.comm.provider: the SDK queries launchWXMiniprogram
     * (appId, userName, path, type, extData) or chooseCardFromWX (appId, ... , transaction last)
     * with the request as selection arguments. It keeps the request for answer(); other queries
     * (the SDK's token) get nothing.
     */
    public static final class Provider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String call = uri.getLastPathSegment();
            int type = "launchWXMiniprogram".equals(call) ? ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM
                    : "chooseCardFromWX".equals(call) ? ConstantsAPI.COMMAND_CHOOSE_CARD_FROM_EX_CARD_PACKAGE
                    : 0;
            if (type != 0) {
                String arrived = call + " " + Arrays.toString(args);
                System.out.println("  -> WeChat gets " + arrived);
                RECEIVED.add(arrived);
                pending = new Bundle();
                pending.putInt("_wxapi_command_type", type);
                if (type == ConstantsAPI.COMMAND_CHOOSE_CARD_FROM_EX_CARD_PACKAGE) {
                    pending.putString("_wxapi_basereq_transaction", args[args.length - 1]);
                }
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
