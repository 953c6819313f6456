package com.valnovik.component.web.x5web;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

public class X5WebService {

    public Context mContext;

    X5WebView webView;

    private FragmentManager childFragmentManager;


    public X5WebService(Context context, X5WebView webView) {
        this.mContext = context;
        this.webView = webView;
    }

    public Context getContext() {
        return mContext;
    }

    public void setChildFragmentManager(FragmentManager childFragmentManager) {
        this.childFragmentManager = childFragmentManager;
    }

    public X5WebView getWebView() {
        return webView;
    }

    public void initWebView() {
        // Removes these names so page scripts cannot call objects that older system WebViews
        // inject under them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // Both clients take this service. The chrome client adds its progress bar to getWebView()
        // while it is built.
        setWebViewClient();
        setWebChromeClient();
        webView.setDownloadListener(new X5WebDownloadListener(getContext()));
    }

    public void setWebViewClient() {
        MyX5WebViewClient webViewClient = new MyX5WebViewClient(this);
        webView.setWebViewClient(webViewClient);
    }

    public void setWebChromeClient() {
        MyX5WebChromeClient webChromeClient = new MyX5WebChromeClient(getContext(), this);
        webView.setWebChromeClient(webChromeClient);
    }

    public void dealUrl(String url) {
        // Empty URLs show a toast. Any URL containing "tel:" anywhere is skipped silently. Load
        // exceptions are printed, not rethrown.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, "url为空", Toast.LENGTH_SHORT).show();
        } else if (!url.contains("tel:")) {
            // 电话链接不加载
            try {

                loadUrl(url);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadUrlAddParams(String oldUrl) {
        // The URL is passed through unchanged.
        loadUrl(oldUrl);
    }


}
