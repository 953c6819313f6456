// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: a callback without start/end work.
package com.zhouyou.http.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }
}
