/*
 * Saves and reads, through SPUtil under six fixed keys, the ad state that AdvertManager compares
 * against each fetched ad. Four keys hold strings (id, type, show mode, effect mode) and two hold
 * booleans (show-once used, restart skip done). clearAdvertStatus and setAdvertStatus write all
 * six together, and the single getters and setters handle partial updates.
 */
package com.valnovik.openapibusiness.advert;

import android.content.Context;

import com.valnovik.common.util.SPUtil;
import com.valnovik.openapibusiness.bean.AdvertBean;

public class AdvertStateManager {

    private static String ADVERT_ID = "ADVERT_ID";                //  ad   状态 id
    private static String ADVERT_EFFECT_MODE = "ADVERT_EFFECT_MODE";        //  ad   生效类型  0重启生效  1立即生效
    /**
     * True once a restart-effect ad has been skipped a first time, which lets AdvertManager show
     * it on the next fetch.
     */
    private static String ADVERT_EFFECT_MODE_RESTART = "ADVERT_EFFECT_MODE_RESTART";        //  ad   重启生效 是否已生效

    private static String ADVERT_SHOW_MODE = "ADVERT_SHOW_MODE";        //  ad   显示方式  0显示一次  1全部显示
    /**
     * Set true by AdvertView when a show-once ad is displayed; AdvertManager then skips that ad.
     */
    private static String ADVERT_SHOW_MODE_ONCE = "ADVERT_SHOW_MODE_ONCE";        //  ad   显示一次 是否已使用

    private static String ADVERT_TYPE = "ADVERT_TYPE";        //   广告类型  0单  1双

    /**
     * Writes empty strings rather than removing keys, so any real type or id fetched afterwards
     * differs and the next ad is saved as new; both flags go back to false.
     */
    public static void clearAdvertStatus(Context context) {
        setAdvertId(context, "");
        setEffectMode(context, "");
        setAdvertShowMode(context, "");
        setAdvertType(context, "");

        setAdvertShowModeOnce(context, false);
        setAdvertEffectModeRestart(context, false);

    }

    /**
     * Both flags are reset so a newly saved ad starts as neither shown once nor past its restart
     * skip.
     */
    public static void setAdvertStatus(Context context, AdvertBean advertBean) {
        setAdvertId(context, advertBean.pageId);
        setEffectMode(context, advertBean.effectMode);
        setAdvertShowMode(context, advertBean.showMode);
        setAdvertType(context, advertBean.type);

        setAdvertShowModeOnce(context, false);
        setAdvertEffectModeRestart(context, false);
    }

    /**
     * @param context 设置  ID
     * @param str
     */
    public static void setAdvertId(Context context, String str) {
        SPUtil.setParam(context, ADVERT_ID, str);
    }

    public static String getAdvertId(Context context) {
        // Asks SPUtil with an empty-string default, the same value clearAdvertStatus writes.
        return (String) SPUtil.getParam(context, ADVERT_ID, "");
    }

    /**
     * @param context 设置  生效类型
     * @param str
     */
    public static void setEffectMode(Context context, String str) {
        SPUtil.setParam(context, ADVERT_EFFECT_MODE, str);
    }

    public static String getEffectMode(Context context) {
        return (String) SPUtil.getParam(context, ADVERT_EFFECT_MODE, "");
    }

    /**
     * @param context 设置  重启生效
     * @param advertEffectModeRestart
     */
    public static void setAdvertEffectModeRestart(Context context, boolean advertEffectModeRestart) {
        SPUtil.setParam(context, ADVERT_EFFECT_MODE_RESTART, advertEffectModeRestart);
    }

    public static boolean getAdvertEffectModeRestart(Context context) {
        // Passes false as the default, the same value both reset methods write.
        return (boolean) SPUtil.getParam(context, ADVERT_EFFECT_MODE_RESTART, false);
    }

    /**
     * @param context 设置  显示方式
     * @param str
     */
    public static void setAdvertShowMode(Context context, String str) {
        SPUtil.setParam(context, ADVERT_SHOW_MODE, str);
    }

    public static String getAdvertShowMode(Context context) {
        return (String) SPUtil.getParam(context, ADVERT_SHOW_MODE, "");
    }

    /**
     * @param context 设置  显示方式 仅显示一次
     */
    public static void setAdvertShowModeOnce(Context context, boolean advertShowModeOnce) {
        SPUtil.setParam(context, ADVERT_SHOW_MODE_ONCE, advertShowModeOnce);
    }

    public static boolean getAdvertShowModeOnce(Context context) {
        return (boolean) SPUtil.getParam(context, ADVERT_SHOW_MODE_ONCE, false);
    }

    /**
     * @param context 设置  广告类型             单列   和 双列
     * @param str
     */
    public static void setAdvertType(Context context, String str) {
        SPUtil.setParam(context, ADVERT_TYPE, str);
    }

    public static String getAdvertType(Context context) {
        return (String) SPUtil.getParam(context, ADVERT_TYPE, "");
    }


}
