/*
 * Hosts an X5 page without the bridge. onCreate reads url, title and type from the extras, sets up
 * the title bar, then has X5WebService prepare the view and load the url. Back steps through the
 * page history before leaving, and onDestroy tears the view down.
 */
package com.valnovik.component.web.x5web.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.valnovik.component.web.R;
import com.valnovik.component.web.widget.CommonTitleBar;
import com.valnovik.component.web.x5web.X5WebService;
import com.valnovik.component.web.x5web.X5WebView;

/**
 * @description 普通X5网页（不带JsBridge）：extras url、title、type（为"1"时隐藏标题栏）
 */
public class X5CommonWebActivity extends FragmentActivity {

    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_common_web);
        webView = findViewById(R.id.x5_web_view);
        CommonTitleBar titleBar = findViewById(R.id.title_bar);

        // Without extras all three values are null: the bar keeps its default title and dealUrl
        // gets null.
        Bundle bundle = getIntent().getExtras();
        String url = bundle == null ? null : bundle.getString("url");
        String title = bundle == null ? null : bundle.getString("title");
        String type = bundle == null ? null : bundle.getString("type");

        // Type "1" hides the bar, and any title is then ignored.
        if (TextUtils.equals("1", type)) {
            titleBar.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        titleBar.setOnBackClick(v -> onBackPressed());
        titleBar.setOnLeftCloseClick(v -> finish());

        X5WebService webService = new X5WebService(this, webView);
        webService.setChildFragmentManager(getSupportFragmentManager());
        // The fragment manager is handed over before initWebView, and the url is loaded only after
        // the view is set up.
        webService.initWebView();
        webService.dealUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Child views are removed before the view is destroyed, and both happen before the
        // activity's own teardown.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
