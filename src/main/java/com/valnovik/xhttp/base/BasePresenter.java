/*
 * Holds a view and its Rx subscriptions and ties both to the view's lifecycle. When the view is a
 * LifecycleOwner, ON_DESTROY reaches onDestroy, which disposes every added subscription and drops
 * the view. Subclasses compose threadToMain and applyLoading into their chains; the loading
 * callbacks read the view field each time they fire, so after destroy they find null and skip the
 * call.
 */
package com.valnovik.xhttp.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.FlowableTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BasePresenter<V extends IView> implements LifecycleObserver {


    private final CompositeDisposable disposables = new CompositeDisposable();
    protected V view;


    public BasePresenter(V view) {
        this.view = view;
        // Views that are not LifecycleOwners are never observed, so for them onDestroy runs only
        // if called directly.
        if (view instanceof LifecycleOwner) {
            ((LifecycleOwner) view).getLifecycle().addObserver(this);
        }
    }

    //添加到取消订阅集合中
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    //取消订阅集合中的所有订阅事件
    public void clear() {
        disposables.clear();
    }

    protected <T> FlowableTransformer<T, T> threadToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    protected <T> ObservableTransformer<T, T> threadToMain2() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    protected <T> FlowableTransformer<T, T> applyLoading(boolean show) {
        return upstream -> upstream
                .doOnSubscribe(s -> {
                    // Reads the field once into a local, so the null check and the call see the
                    // same view even if onDestroy clears the field meanwhile.
                    V v = view;
                    if (show && v != null) {
                        v.showLoading(true);
                    }
                }).doFinally(() -> {
                    V v = view;
                    if (v != null) {
                        v.showLoading(false);
                    }
                });
    }

    protected <T> ObservableTransformer<T, T> applyLoading2(boolean show) {
        return upstream -> upstream
                .doOnSubscribe(s -> {
                    V v = view;
                    if (show && v != null) {
                        v.showLoading(true);
                    }
                }).doFinally(() -> {
                    V v = view;
                    if (v != null) {
                        v.showLoading(false);
                    }
                });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        clear();
        view = null;
    }




}
