/*
 * Receives JSON commands from a web page through the JS bridge and dispatches on the "action"
 * field to WeChat share, login, mini-program launch or card selection. Bad input is answered at
 * once with a fail response. A request that is sent gets no immediate reply; its outcome arrives
 * later as an RxBus event. onActivityCreate subscribes to one event type for each of the four
 * actions and forwards each result to the page through the inherited mFunction. onActivityDestroy
 * removes those subscriptions. Share requests also report their parse failures through mFunction
 * rather than the function argument passed to handle.
 */
package com.valnovik.webcomponent.wechat;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valnovik.component.rxbus.RxBus;
import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.webcomponent.wechat.bean.AudioShareData;
import com.valnovik.webcomponent.wechat.bean.ImageShareData;
import com.valnovik.webcomponent.wechat.bean.MiniProgramData;
import com.valnovik.webcomponent.wechat.bean.TextShareData;
import com.valnovik.webcomponent.wechat.bean.UrlShareData;
import com.valnovik.webcomponent.wechat.bean.VideoShareData;
import com.valnovik.wechat.WechatCard;
import com.valnovik.wechat.WechatLogin;
import com.valnovik.wechat.WechatMiniProgram;
import com.valnovik.wechat.WechatShare;
import com.valnovik.wechat.bean.CardResult;
import com.valnovik.wechat.bean.LoginResult;
import com.valnovik.wechat.bean.MiniProgramResult;
import com.valnovik.wechat.bean.ShareResult;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see WechatShare
 * @see WechatLogin
 * @see WechatMiniProgram
 * @see WechatCard
 * @see com.valnovik.wechat.bean.ShareResult
 * @see com.valnovik.wechat.bean.LoginResult
 * @see com.valnovik.wechat.bean.MiniProgramResult
 * @see com.valnovik.wechat.bean.CardResult
 */
public class WechatBridgeHandler extends LifecycleBridgeHandler {
    /**
     * A single Gson instance parses the "data" payload for every action and share type.
     */
    private final Gson gson = new Gson();

    // js传递过来的数据格式
    private static final String KEY_ACTION = "action";
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    // js传递过来的数据中"action"字段的值
    private static final String ACTION_SHARE = "share";
    private static final String ACTION_LOGIN = "login";
    private static final String ACTION_MINI_PROGRAM = "miniProgram";
    private static final String ACTION_CARD = "card";

    /**
     * Stays null with the no-argument constructor until the first largeImage share fills it in;
     * that value is then kept for later shares.
     */
    private String authority;

    public WechatBridgeHandler() {
    }

    /**
     * 大图分享需要一个authority参数，默认拼的话是包名+".fileProvider"，如果生成的authority和包清单文件中name为androidx.core.content.FileProvider的provider节点中的authority
     * 不一致的话，需要把实际的authority传入进来。
     * <p>
     * 这里的authority要跟实际的androidx.core.content.FileProvider对应
     *
     * @param authority FileProvider对应的authority
     */
    public WechatBridgeHandler(String authority) {
        this.authority = authority;
    }

    // js传递过来的数据中"type"字段的值
    private static final String TYPE_TEXT = "text";
    private static final String TYPE_IMAGE = "image";
    private static final String TYPE_LARGE_IMAGE = "largeImage";
    private static final String TYPE_URL = "url";
    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_AUDIO = "audio";

    @Override
    public void handle(Context context, String params, CallBackFunction function) {
        // A null or empty params string fails before any JSON parsing is attempted.
        if (params == null || params.isEmpty()) {
            function.onCallBack(ResponseData.fail("params error"));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            // getString throws JSONException when the key is missing, and the catch below turns
            // that into "params error"; the same holds for "type" and "data".
            String action = jsonObject.getString(KEY_ACTION);
            // A key that is present but holds an empty string is rejected separately from an
            // unknown action.
            if (action.isEmpty()) {
                function.onCallBack(ResponseData.fail("action error"));
                return;
            }
            switch (action) {
                case ACTION_SHARE:
                    String shareType = jsonObject.getString(KEY_TYPE);
                    // getString coerces a nested JSON object to its text, so "data" can arrive
                    // either as an object or as a string holding JSON, and Gson parses either
                    // form.
                    String shareData = jsonObject.getString(KEY_DATA);
                    // Everything sendShareRequest throws, including a bad thumbnail, is caught by
                    // the handlers of this try block.
                    sendShareRequest(shareType, shareData);
                    break;
                case ACTION_LOGIN:
                    // Login needs no payload; the authorization code comes back only through the
                    // LoginResult subscription.
                    WechatLogin.sendAuthRequest();
                    break;
                case ACTION_MINI_PROGRAM:
                    String miniProgramData = jsonObject.getString(KEY_DATA);
                    // Gson returns null for empty or "null" text, which the null check handles,
                    // and throws JsonSyntaxException for malformed JSON, which is caught below.
                    MiniProgramData miniProgramBean = gson.fromJson(miniProgramData, MiniProgramData.class);
                    if (miniProgramBean == null) {
                        function.onCallBack(ResponseData.fail("data error"));
                        return;
                    }
                    WechatMiniProgram.startUp(miniProgramBean.miniProgramId, miniProgramBean.path);
                    break;
                case ACTION_CARD:
                    WechatCard.openChooseCard();
                    break;
                default:
                    // An action not matched by any case gets the same "action error" as an empty
                    // one.
                    function.onCallBack(ResponseData.fail("action error"));
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            function.onCallBack(ResponseData.fail("params error"));
        } catch (JsonSyntaxException | IllegalArgumentException e) {
            // IllegalArgumentException: a share's thumbnail that is not base64
            e.printStackTrace();
            function.onCallBack(ResponseData.fail("data error"));
        }
    }

    private void sendShareRequest(String type, String data) {
        // Each share branch follows the same pattern: parse the type-specific bean, fail with
        // "data error" if it is null, then pass its fields to the matching WechatShare call.
        if (TYPE_TEXT.equals(type)) {
            TextShareData textShareData = gson.fromJson(data, TextShareData.class);
            if (textShareData == null) {
                mFunction.onCallBack(ResponseData.fail("data error"));
                return;
            }
            WechatShare.sendTextReq(textShareData.text, textShareData.scene);

        } else if (TYPE_IMAGE.equals(type)) {
            ImageShareData imageShareData = gson.fromJson(data, ImageShareData.class);
            if (imageShareData == null) {
                mFunction.onCallBack(ResponseData.fail("data error"));
                return;
            }
            WechatShare.sendImageReq(imageShareData.path, imageShareData.scene);

        } else if (TYPE_LARGE_IMAGE.equals(type)) {
            ImageShareData imageShareData = gson.fromJson(data, ImageShareData.class);
            if (imageShareData == null) {
                mFunction.onCallBack(ResponseData.fail("data error"));
                return;
            }
            // With the default, a package name "a.b" gives the authority "a.b.fileProvider"; it is
            // saved in the field so later calls reuse it.
            if (TextUtils.isEmpty(authority)) {
                authority = mContext.getPackageName() + ".fileProvider";
            }
            WechatShare.sendBigImageReq(mContext, authority, imageShareData.path, imageShareData.scene);

        } else if (TYPE_URL.equals(type)) {
            UrlShareData urlShareData = gson.fromJson(data, UrlShareData.class);
            if (urlShareData == null) {
                mFunction.onCallBack(ResponseData.fail("data error"));
                return;
            }
            WechatShare.sendUrlReq(urlShareData.title,
                    urlShareData.description,
                    urlShareData.url,
                    Base64Utils.base64ToByte(urlShareData.thumbImage),
                    urlShareData.scene);

        } else if (TYPE_VIDEO.equals(type)) {
            VideoShareData videoShareData = gson.fromJson(data, VideoShareData.class);
            if (videoShareData == null) {
                mFunction.onCallBack(ResponseData.fail("data error"));
                return;
            }
            WechatShare.sendVideoReq(videoShareData.title,
                    videoShareData.description,
                    videoShareData.videoUrl,
                    Base64Utils.base64ToByte(videoShareData.thumbImage),
                    videoShareData.scene);

        } else if (TYPE_AUDIO.equals(type)) {
            AudioShareData audioShareData = gson.fromJson(data, AudioShareData.class);
            if (audioShareData == null) {
                mFunction.onCallBack(ResponseData.fail("data error"));
                return;
            }
            WechatShare.sendAudioReq(audioShareData.title,
                    audioShareData.description,
                    audioShareData.musicUrl,
                    Base64Utils.base64ToByte(audioShareData.thumbImage),
                    audioShareData.scene);
        } else {
            // A missing type never reaches this point, since getString would already have thrown;
            // this branch covers only unrecognised values.
            mFunction.onCallBack(ResponseData.fail("type error"));
        }
    }

    @Override
    public void onActivityCreate() {
        // The parent's creation step runs before the four result subscriptions are registered.
        super.onActivityCreate();
        subscribeShareResult();
        subscribeLoginResult();
        subscribeMiniProgramResult();
        subscribeCardResult();
    }

    protected void subscribeCardResult() {
        // Passing this as the subscriber ties the subscription to this handler, so the single
        // unregister(this) call in onActivityDestroy removes all four.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<CardResult>() {
            @Override
            public void onEvent(CardResult cardResult) {
                // errCode 0 means success and returns the chosen card items; any other code
                // returns errStr as the failure message.
                if (cardResult.errCode == 0) {
                    mFunction.onCallBack(ResponseData.success(cardResult.cardItemList));
                } else {
                    mFunction.onCallBack(ResponseData.fail(cardResult.errStr));
                }
            }
        });
    }

    protected void subscribeMiniProgramResult() {
        RxBus.getDefault().subscribe(this, new RxBus.Callback<MiniProgramResult>() {
            @Override
            public void onEvent(MiniProgramResult miniProgramResult) {
                if (miniProgramResult.errCode == 0) {
                    // A successful launch returns extMsg to the page.
                    mFunction.onCallBack(ResponseData.success(miniProgramResult.extMsg));
                } else {
                    mFunction.onCallBack(ResponseData.fail(miniProgramResult.errStr));
                }
            }
        });
    }

    protected void subscribeLoginResult() {
        RxBus.getDefault().subscribe(this, new RxBus.Callback<LoginResult>() {
            @Override
            public void onEvent(LoginResult loginResult) {
                if (loginResult.errCode == 0) {
                    // Only the authorization code is returned on success.
                    mFunction.onCallBack(ResponseData.success(loginResult.code));
                } else {
                    mFunction.onCallBack(ResponseData.fail(loginResult.errStr));
                }
            }
        });
    }

    protected void subscribeShareResult() {
        RxBus.getDefault().subscribe(this, new RxBus.Callback<ShareResult>() {
            @Override
            public void onEvent(ShareResult shareResult) {
                if (shareResult.errCode == 0) {
                    // A successful share carries no data, only a success status.
                    mFunction.onCallBack(ResponseData.success());
                } else {
                    mFunction.onCallBack(ResponseData.fail(shareResult.errStr));
                }
            }
        });
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // After this call no WeChat result events reach the handler, so nothing calls back into a
        // destroyed page.
        RxBus.getDefault().unregister(this);
    }
}
