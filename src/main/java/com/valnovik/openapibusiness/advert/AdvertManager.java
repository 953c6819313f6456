/*
 * Fetches the current ad configuration from the business server and weighs it against the state
 * saved through AdvertStateManager to decide whether the listener should skip the ad or load it.
 * getAdvertConfig stores the context and listener. The server callback then compares type and page
 * id with the saved ones, resets the saved state when either differs, and passes single-image ads
 * to singleAdvert and multi-image ads to doubleAdvert. Those methods read and update the saved
 * show-mode and effect-mode flags and end by calling onSkip, onLoadUrl or onLoadUrls.
 */
package com.valnovik.openapibusiness.advert;

import android.content.Context;
import android.text.TextUtils;

import com.valnovik.http.business.server.HttpBusinessServer;
import com.valnovik.http.rxeasyhttp.callback.CustomCallBack;
import com.valnovik.openapibusiness.bean.AdvertBean;
import com.valnovik.openapibusiness.listener.IAdvertManagerListener;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.Arrays;

public class AdvertManager {

    private String TAG = getClass().getSimpleName();

    /**
     * Built lazily by getInstance and set back to null by onDestory, so the next getInstance
     * creates a fresh one.
     */
    private static AdvertManager advertManager;
    private Context context;
    private IAdvertManagerListener iAdvertConfigListener;

    private AdvertManager() {
    }

    public static AdvertManager getInstance() {
        if (advertManager == null) {
            synchronized (AdvertManager.class) {
                if (advertManager == null) {
                    advertManager = new AdvertManager();
                }
            }
        }
        return advertManager;
    }

    /**
     * 获取广告配置，并根据广告类型（单图 / 多图）、显示方式和生效方式决定是否展示。
     *
     * 控制显示：
     * 1:  全部显示或者只显示一次
     *      全部显示 无论什么时候都显示
     *      显示一次：只在启动时显示一次
     *
     * 2:
     *      重启生效：首次获取到时跳过，下次启动才显示
     *      立即生效：直接显示
     *
     * @param context
     * @param iAdvertConfigListener
     */
    public void getAdvertConfig(Context context, IAdvertManagerListener iAdvertConfigListener) {
        // Kept in fields because singleAdvert and doubleAdvert read them; each call replaces the
        // values from the previous call.
        this.context = context;
        this.iAdvertConfigListener = iAdvertConfigListener;

        HttpBusinessServer.get().getAdvert("1080*2050", new CustomCallBack<AdvertBean>() {
            @Override
            public void sucess(AdvertBean advertBean) {
                /**
                 *  if (advertBean is null){跳过并清除广告状态}
                 *  if (广告类型或广告id不相同){
                 *          清除并重新存储广告信息
                 *          }
                 *  再按单图 / 多图判断生效类型和显示类型
                 */
                if (advertBean == null) {
                    // Inside the callback this name is the method's parameter, not the field.
                    // Clearing the saved state makes the next non-null ad differ from the empty
                    // type and id, so it is saved as new.
                    iAdvertConfigListener.onSkip();         //     跳过......................
                    AdvertStateManager.clearAdvertStatus(context);
                    return;
                }
                // 广告类型或广告id变化时重新存储广告信息
                if (!TextUtils.equals(advertBean.type, AdvertStateManager.getAdvertType(context))
                        || !TextUtils.equals(advertBean.pageId, AdvertStateManager.getAdvertId(context))) {
                    // setAdvertStatus saves the new fields and resets both flags. Because the
                    // effect mode is then already saved, a new restart-effect ad takes the
                    // matching-mode branch in singleAdvert or doubleAdvert, is skipped once and
                    // sets the restart flag, so it first shows on the next fetch.
                    AdvertStateManager.clearAdvertStatus(context);
                    AdvertStateManager.setAdvertStatus(context, advertBean);
                }

                //获得Advert  TYPE
                if (TextUtils.equals(advertBean.type, AdvertType.AD_TYPE_SINGLE)) { // 单图
                    // A type that matches neither constant reaches no branch, so the listener gets
                    // no callback for that response.
                    singleAdvert(advertBean);
                } else if (TextUtils.equals(advertBean.type, AdvertType.AD_TYPE_DOUBLE)) { // 多图
                    doubleAdvert(advertBean);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                iAdvertConfigListener.onSkip();
            }
        });
    }

    /**
     * 单图广告
     * 显示类型：
     * AD_TYPE_SHOWMODE_All           显示所有
     * AD_TYPE_SHOWMODE_ONE     显示一次
     * 生效类型：
     * AD_TYPE_EFFECT_RESTART     首次重启生效
     * AD_TYPE_EFFECT_NOW            立即生效
     *
     * @param advertBean
     */
    private void singleAdvert(AdvertBean advertBean) {
        //  生效类型
        String effectMode = advertBean.effectMode;

        //  显示类型
        String showMode = advertBean.showMode;

        //  GET   URL
        String url = advertBean.fileInfo.filePictureUrl;

        if(TextUtils.isEmpty(url)){
            iAdvertConfigListener.onSkip();
            return;
        }
        setParsedata(url);


        // The saved show mode differs from the fetched one only when the same type and id come
        // back with a changed mode, since a new ad was saved with its mode above.
        if (TextUtils.equals(showMode, AdvertStateManager.getAdvertShowMode(context))) {      //  显示类型一致
            if (showMode.equals(AdvertType.AD_TYPE_SHOWMODE_ONE)) {   //  显示一次
                // AdvertView.initView sets this flag when it displays a show-once ad, so later
                // fetches of the same ad in the same mode skip here before the effect check.
                if (AdvertStateManager.getAdvertShowModeOnce(context)) { //  使用过  不显示  SKIP
                    iAdvertConfigListener.onSkip();
                    return;
                }
            } else if (TextUtils.equals(showMode, AdvertType.AD_TYPE_SHOWMODE_All)) { // 显示所有    显示
                AdvertStateManager.setAdvertShowModeOnce(context,false);
            }
        } else {                                                                                               //  显示发生改变了
            // A mode change resets the used flag and saves the new mode, so an ad switched to
            // show-once is shown one more time before being suppressed.
            AdvertStateManager.setAdvertShowModeOnce(context, false);
            //  生成新的ADvertShowMode
            AdvertStateManager.setAdvertShowMode(context, showMode);
            if (TextUtils.equals(showMode, AdvertType.AD_TYPE_SHOWMODE_ONE)) {   //  显示一次


            } else if (TextUtils.equals(showMode, AdvertType.AD_TYPE_SHOWMODE_All)) { // 显示所有    显示
            }
        }
        //  判断生效类型
        if (TextUtils.equals(effectMode, AdvertStateManager.getEffectMode(context))) {     //    存在生效类型
            // A restart-effect ad whose flag is still false is skipped and the flag is set, so the
            // next fetch finds true and shows it: fetch 1 skips, fetch 2 loads.
            if (TextUtils.equals(effectMode, AdvertType.AD_TYPE_EFFECT_RESTART)) {    //  重启生效
                if (AdvertStateManager.getAdvertEffectModeRestart(context)) {  //  已生效  展示
                }else { //  未生效    不展示
                    //直接返回    跳过
                    iAdvertConfigListener.onSkip();
                    //设置True
                    AdvertStateManager.setAdvertEffectModeRestart(context,true);
                    return;
                }
            } else if (TextUtils.equals(effectMode, AdvertType.AD_TYPE_EFFECT_NOW)) {   //  立即生效   不管
                AdvertStateManager.setAdvertEffectModeRestart(context,false);
            }
        } else {         //    生效类型不相同 先保存然后返回
            // The effect mode changed for the same ad, so the flag is reset and the new mode
            // saved; a switch to restart skips now and shows from the next fetch on.
            AdvertStateManager.setAdvertEffectModeRestart(context, false);
            AdvertStateManager.setEffectMode(context, effectMode);
            if (TextUtils.equals(effectMode, AdvertType.AD_TYPE_EFFECT_RESTART)) {    //  重启生效
                //直接返回    跳过
                iAdvertConfigListener.onSkip();
                //开始生效
                AdvertStateManager.setAdvertEffectModeRestart(context,true);
                return;
            } else if (TextUtils.equals(effectMode, AdvertType.AD_TYPE_EFFECT_NOW)) {   //  立即生效   不管

            }
        }
        iAdvertConfigListener.onLoadUrl(url, advertBean);    //  单图
    }

    /**
     * 多图广告
     *
     * @param advertBean
     */
    private void doubleAdvert(AdvertBean advertBean) {

        //获得URL拼接
        String mulUrl = advertBean.fileInfo.filePictureUrl;

        if(TextUtils.isEmpty(mulUrl)){
            iAdvertConfigListener.onSkip();
            return;
        }
        // Splits on commas: "a.jpg,b.jpg" gives two entries, and "a.jpg," gives one, since
        // String.split drops trailing empty strings.
        String[] urls = setParsedata(mulUrl);

        //获得       生效类型
        String effectMode = advertBean.effectMode;

        //  判断生效类型
        if (TextUtils.equals(effectMode, AdvertStateManager.getEffectMode(context))) {     //    存在生效类型
            // Multi-image ads have no show-mode check; only the effect mode decides, with the same
            // skip-once-then-show rule as single-image ads.
            if (TextUtils.equals(effectMode, AdvertType.AD_TYPE_EFFECT_RESTART)) {    //  重启生效
                if (AdvertStateManager.getAdvertEffectModeRestart(context)) {  //  已生效  展示
                }else { //  未生效    不展示
                    //直接返回    跳过
                    iAdvertConfigListener.onSkip();
                    //设置True
                    AdvertStateManager.setAdvertEffectModeRestart(context,true);
                    return;
                }
            } else if (TextUtils.equals(effectMode, AdvertType.AD_TYPE_EFFECT_NOW)) {   //  立即生效   不管

            }
        } else {         //    生效类型不相同 保存生效类型
            // Stores the new effect mode; type and id are kept, so the next fetch sees the same
            // ad.
            AdvertStateManager.setEffectMode(context, effectMode);
            AdvertStateManager.setAdvertEffectModeRestart(context, false);
            if (TextUtils.equals(effectMode, AdvertType.AD_TYPE_EFFECT_RESTART)) {    //  重启生效
                //直接返回    跳过
                iAdvertConfigListener.onSkip();
                //开始生效
                AdvertStateManager.setAdvertEffectModeRestart(context,true);
                return;
            } else if (TextUtils.equals(effectMode, AdvertType.AD_TYPE_EFFECT_NOW)) {   //  立即生效   不管

            }
        }
        //  解析
        ArrayList<String> list = new ArrayList<>();
        // Arrays.asList returns a fixed-size view, so the entries are copied into an ArrayList
        // before they reach the listener.
        list.addAll(Arrays.asList(urls));
        iAdvertConfigListener.onLoadUrls(list, advertBean);
    }

    /**
     * @param mulUrl 逗号分隔的图片地址
     */
    private String[] setParsedata(String mulUrl) {
        return mulUrl.split(",");
    }

    /**
     * Drops the listener field and the shared instance; the next getInstance returns a new manager
     * that has no context or listener until getAdvertConfig runs.
     */
    public void onDestory() {
        iAdvertConfigListener = null;
        advertManager = null;
    }


}
