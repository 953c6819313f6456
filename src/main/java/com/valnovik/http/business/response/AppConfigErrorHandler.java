/*
 * Callback that receives a failed app-config result as an AppConfigErrorBean.
 */
package com.valnovik.http.business.response;

import com.valnovik.http.business.bean.AppConfigErrorBean;

public interface AppConfigErrorHandler {
    void handle(AppConfigErrorBean errorBean);
}
