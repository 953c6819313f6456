/*
 * Starts screens in three ways: an explicit Intent for a known Activity class, ARouter navigation
 * by path string, and fragments shown by routing to a shared container activity. The short
 * overloads pass null extras on to the full ones. Named helpers such as goMain wrap goRouter with
 * a fixed path from RouterPath.
 */
package com.valnovik.component.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class RouterManager {


    public static void goActivity(Context context,Class clazz) {
        goActivity(context,clazz,null);
    }

    public static void goActivity(Context context,Class clazz,Bundle bundle){
        Intent intent = new Intent(context,clazz);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void goFragment(Context context, String fragClazz) {
        goFragment(context,fragClazz,null);
    }

    public static void goFragment(Context context, Class fragClazz) {
        goFragment(context,fragClazz,null);
    }

    public static void goFragment(Context context, Class fragClazz,Bundle extras) {
        goFragment(context,fragClazz.getName(),extras);
    }
    public static void goFragment(Context context,String fraName,Bundle extras) {
        // The fragment name travels to the container activity under the key "frag". When the
        // caller passes its own Bundle, that same Bundle gains this key.
        if (extras == null) extras = new Bundle();
        extras.putString("frag", fraName);
        ARouter.getInstance().build(RouterPath.CONTAINER_ACTIVITY).with(extras).navigation();
    }

    public static void goRouter(String path) {
        goRouter(path, null);
    }

    public static void goRouter(String path, Bundle bundle) {
        // A null or empty path returns without navigating, so ARouter is never asked to build a
        // blank route.
        if (TextUtils.isEmpty(path)) return;
        Postcard build = ARouter.getInstance().build(path);
        if(bundle != null){
            build.with(bundle);
        }
        build.navigation();
    }

    public static void goMain() {
        goRouter(RouterPath.Main.MAIN_ACTIVITY);
    }

    /**
     * Unlike the other helpers, this one builds the postcard itself with a string, an int and an
     * object extra. ARouter turns the object extra into JSON through the registered serialization
     * service.
     */
    public static void goSearch(String name) {
        ARouter.getInstance().build(RouterPath.Home.SEARCH_ACTIVITY)
                .withString("name",name)
                .withInt("age",100)
                .withObject("event",new TestBean(111,"哈哈"))
                .navigation();
    }

    public static void goSetting() {
        goRouter(RouterPath.User.SETTING_ACTIVITY);
    }

    public static void goSample() {
        goRouter(RouterPath.Sample.SAMPLE_ACTIVITY);
    }

    public static void goLogin() {
        goRouter(RouterPath.Login.LOGIN_ACTIVITY);
    }

    public static void goRegist() {
        goRouter(RouterPath.Login.REGIST_ACTIVITY);
    }
}
