/*
 * Adds a progress bar to the web view held by the given X5WebService and drives it from page-load
 * progress callbacks. Any value below 100 shows the bar. At 100 it is set to full and hidden 200
 * ms later through a Handler, and a later partial value cancels that pending hide.
 */
package com.valnovik.component.web.x5web;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.valnovik.component.web.widget.WebViewProgressBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class MyX5WebChromeClient extends WebChromeClient {

    private WebViewProgressBar progressBar;

    private Context context;
    private Handler handler;

    X5WebService webService;
    public MyX5WebChromeClient(Context context, X5WebService webService) {
        this.context = context;
        this.webService =webService;
        // The service's web view must already exist, since the bar is added to it here.
        initProcessBar();
    }

    private void initProcessBar(){
        progressBar = new WebViewProgressBar(context);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar.setVisibility(View.GONE);
        webService.getWebView().addView(progressBar);
        // The no-argument Handler binds to the constructing thread's Looper, so the delayed hide
        // runs on that thread.
        handler = new Handler();
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void onProgressChanged(WebView webView, int i) {
        if (i == 100){
            progressBar.setProgress(100);
            handler.postDelayed(runnable, 200);
        }else {
            handler.removeCallbacks(runnable);
            if (progressBar.getVisibility() == View.GONE){
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        // Values below 10 are raised to 10, so early progress such as 3 still shows a visible
        // stub; the superclass also receives the raised value.
        if (i < 10) i = 10;
        progressBar.setProgress(i);
        super.onProgressChanged(webView, i);
    }
}
