/*
 * Callbacks from advert loading: one resource URL, several URLs, or a signal to skip the advert.
 */
package com.valnovik.openapibusiness.listener;

import com.valnovik.openapibusiness.bean.AdvertBean;

import java.util.ArrayList;

public interface IAdvertManagerListener {
    void onLoadUrl(String url, AdvertBean advertBean);
    void onLoadUrls(ArrayList<String> urls, AdvertBean advertBean);
    void onSkip();
}
