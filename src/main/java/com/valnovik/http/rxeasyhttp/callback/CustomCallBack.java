/*
 * Abstract SimpleCallBack that logs a successful result and passes it to sucess. Errors go to
 * fail, whose default only logs the code and message.
 */
package com.valnovik.http.rxeasyhttp.callback;

import android.util.Log;

import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

/**
 * 项目内自定义 数据请求回调CallBack
 * 基于SimpleCallBack类
 */
public abstract class CustomCallBack<T> extends SimpleCallBack<T> {
    String TAG = "nethttp";
    @Override
    public void onSuccess(T s) {
        // toString runs before sucess, so a null result throws NullPointerException here and
        // sucess is never called.
        Log.d(TAG, "sucess: data: " + s.toString());
        sucess(s);
    }

    @Override
    public void onError(ApiException e) {
        fail(e);
    }

    /**
     * 返回协议成功，对应修改数据或界面UI
     * @param data
     */
    public abstract void sucess(T data);

    /**
     * 在协议返回成功以外的情况时的反馈处理，如日志输出、转圈结束及其他
     * 默认处理仅仅为 Log输出，子类可以重写此方法
     */
    protected void fail(ApiException e) {
        Log.d(TAG, "fail: code:"+e.getCode()+" msg:"+e.getMessage());
    }
}
