package com.valnovik.networklib;

/**
 * Receives each status change together with the Observable that sent it.
 */
public interface Observer<T> {

    /**
     * 更新
     * @param observable
     * @param t
     */
    void update(Observable<T> observable, T t);
}
