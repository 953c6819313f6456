/*
 * Bridge handler base that also receives the host screen's lifecycle events. Every page call
 * stores its context and callback before dispatch, so the empty lifecycle hooks can act on the
 * most recent caller later; subclasses override those hooks, and onActivityDestroy clears both
 * references.
 */
package com.valnovik.component.web.jsbridge.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.valnovik.component.web.jsbridge.bean.NewConfig;
import com.beltevio.jsbridge.core.CallBackFunction;

/**
 * @description 界面生命周期监听处理，需要继承这个类
 */
public abstract class LifecycleBridgeHandler extends BaseBridgeHandler {

    public Context mContext = null;
    protected CallBackFunction mFunction;

    @Override
    public void handler(Context activity, String data, CallBackFunction function) {
        // Each call overwrites the previous pair, so only the latest caller is kept.
        mContext = activity;
        mFunction = function;
        super.handler(activity, data, function);
    }

    /**
     * Called when the activity is destroyed.
     */
    public void onActivityDestroy() {
        // Clearing these stops the handler from holding the destroyed screen; an override that
        // skips super keeps both references.
        mContext = null;
        mFunction = null;
    }

    public void onActivityCreate() {
    }


    public void onActivityStart() {
    }


    public void onActivityRestart() {
    }


    public void onActivityResume() {
    }


    public void onActivityPause() {
    }


    public void onActivityStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(NewConfig newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    // Application 生命周期
    public void onApplicationCreate(Application application) {
    }
}
