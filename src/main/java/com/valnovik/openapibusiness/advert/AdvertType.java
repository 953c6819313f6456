package com.valnovik.openapibusiness.advert;

/**
 * Codes are strings compared by equality. Groups reuse "0" and "1", so compare a value only
 * against constants of its own group.
 */
public class AdvertType {

    /**
     *  广告类型：         单列   双列
     */
    public static String AD_TYPE_SINGLE = "0";
    public static String AD_TYPE_DOUBLE = "1";




    /*
            组合类型
            表示是单双图  还是   组合图
     */
    public static String AD_TYPE_COMPOSE = "1";   //  组合图类型
    public static String AD_TYPE_FULL = "0";          //  单图



    /*
        单图：
        全屏展示
        组合展示
     */
    public static String AD_TYPE_DISPLAYMODE_FULL_SCREEN = "0";
    public static String AD_TYPE_DISPLAYMODE_COMPOSE = "1";

    /*
            是否跳过
     */
    public static String AD_TYPE_SKIPED = "1";

    /*
           是否分享
     */
    public static String AD_TYPE_SHARE = "1";


    /*
            显示类型        显示一次     和显示所有
    */
    public static String AD_TYPE_SHOWMODE_ONE = "0";
    public static String AD_TYPE_SHOWMODE_All = "1";

    /*
                生效类型        立即生效      重启后生效
    */
    public static String AD_TYPE_EFFECT_RESTART = "0";
    public static String AD_TYPE_EFFECT_NOW = "1";


}
