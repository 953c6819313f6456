/*
 * The start-up H5 container. It fills in its home page itself when started without a WebConfig.
 */
package com.valnovik.module.main.ui;

import android.text.TextUtils;

import com.valnovik.common.util.SPUtil;
import com.valnovik.component.web.WebViewManager;
import com.valnovik.http.MpInfoConfig;
import com.valnovik.module.web.ui.MainWebActivity;
import com.valnovik.openapibusiness.SpKeyConstant;
import com.valnovik.openapibusiness.util.H5ConfigUtil;

/**
 * 主界面：SplashActivity打开的H5容器
 */
public class MainActivity extends MainWebActivity {

    /**
     * Opened without a page (as the router opens it), it shows the home page SplashActivity opens.
     */
    @Override
    protected void dealIntent() {
        if (getIntent().getSerializableExtra("WebConfig") == null) {
            // An offline app loads the newest local H5 package's url. Any other type loads the
            // saved online url, which is "" when none is saved.
            boolean offline = TextUtils.equals(MpInfoConfig.AppType.appType, MpInfoConfig.AppType.H5_OFFLINE_APP);
            getIntent().putExtra("WebConfig", WebViewManager.getWebConfig()
                    .setUrl(offline ? H5ConfigUtil.getNewestUrl(this) : (String) SPUtil.getParam(this, SpKeyConstant.H5_ONLINE_URL, ""))
                    .setShowProgress(false).setShowTitleBar(false).setHideStatusBar(false).setWindowName("AppIndex"));
        }
        // The default config is placed in the intent first, so the base class reads it just like a
        // passed one.
        super.dealIntent();
    }
}
