/*
 * Holds serializable options for opening a web screen, set through chainable setters.
 * WebViewManager puts the whole object into the Intent. Defaults: progress and title bar shown,
 * status bar hidden, URL override and load-progress bar off. goCommonWeb hands this config to
 * WebViewManager.
 */
package com.valnovik.component.web.jsbridge;

import android.content.Context;

import com.valnovik.component.web.WebViewManager;

import java.io.Serializable;

public class WebConfig implements Serializable {
    /**
     * url defaults to null, while title and windowName default to "".
     */
    public String url;
    public String title = "";
    public boolean showProgress = true;
    public boolean showTitleBar = true;
    public boolean shouldOverrideUrl = false;
    public boolean showProcessBarByLoadUrl = false;
    public String windowName = "";
    /**
     * The whole config is serialized into the Intent, so this must be null or Serializable, or
     * that serialization fails.
     */
    public Object extra;
    public boolean hideStatusBar = true;

    public WebConfig() {
    }

    public String getUrl() {
        return url;
    }


    public WebConfig setUrl(String url) {
        this.url = url;
        return this;
    }


    public String getTitle() {
        return title;
    }

    public WebConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public WebConfig setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }


    public boolean isShowTitleBar() {
        return showTitleBar;
    }


    public WebConfig setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
        return this;
    }

    public boolean isShowProcessBarByLoadUrl() {
        return showProcessBarByLoadUrl;
    }

    public WebConfig setShowProcessBarByLoadUrl(boolean showProcessBarByLoadUrl) {
        this.showProcessBarByLoadUrl = showProcessBarByLoadUrl;
        return this;
    }

    /**
     * Unlike the boolean setter, this overload also turns on shouldOverrideUrl.
     */
    public WebConfig setShowProcessBarByLoadUrl() {
        this.shouldOverrideUrl = true;
        this.showProcessBarByLoadUrl = true;
        return this;
    }


    public boolean isShouldOverrideUrl() {
        return shouldOverrideUrl;
    }

    public WebConfig setShouldOverrideUrl(boolean shouldOverrideUrl) {
        this.shouldOverrideUrl = shouldOverrideUrl;
        return this;
    }

    /**
     * hideStatusBar, windowName and extra have setters but no getters, so readers use the public
     * fields.
     */
    public WebConfig setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
        return this;
    }

    public WebConfig setWindowName(String windowName) {
        this.windowName = windowName;
        return this;
    }

    public WebConfig setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    /**
     * activityClz is started with this config under the "WebConfig" extra.
     */
    public void goCommonWeb(Context context,Class activityClz){
        WebViewManager.goCommonWeb(context,this,activityClz);
    }

    public void goCommonWeb(Context context){
        WebViewManager.goCommonWeb(context,this);
    }

    @Override
    public String toString() {
        // Only url, title, showProgress and showTitleBar are printed. The other fields are left
        // out.
        return "WebConfig{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", showProgress=" + showProgress +
                ", showTitleBar=" + showTitleBar +
                '}';
    }
}
