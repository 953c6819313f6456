/*
 * Singleton whose methods start a request through the shared ApiService, apply the TransformUtils
 * schedulers, and subscribe a loading-dialog observer that forwards the outcome to the caller's
 * NetListener.
 */
package com.valnovik.http.retrofit;

import android.content.Context;

import com.valnovik.http.BaseRspBean;
import com.valnovik.http.listener.NetListener;
import com.valnovik.http.retrofit.Observer.DialogObserver;

/***
 * 网络服务
 */
public class NetServer {

    /**
     * Double-checked locking on the volatile instance field creates one NetServer lazily.
     */
    public static NetServer get() {
        if (instance == null) {
            synchronized (NetServer.class) {
                if (instance == null) {
                    instance = new NetServer();
                }
            }
        }
        return instance;
    }

    private static volatile NetServer instance;

    /**
     * 登录
     */
    public void loginByPwd(Context context, String userName, String pwd, NetListener<String> netListener) {
        // The Retrofit call is sent only when subscribe runs; DialogObserver needs the context to
        // build its loading dialog.
        NetWorkManager.get().getApiService()
                .loginByPwd(userName, pwd)
                .compose(TransformUtils.<BaseRspBean<String>>defaultSchedulers())
                .subscribe(new DialogObserver<String>(context, netListener));
    }


}
