/*
 * Runs the startup sequence: a privacy consent dialog, then app config, then an update check, then
 * an optional launch advert, and finally the H5 web container before the splash finishes itself.
 * Consent is kept in MMKV under "showPrivacy"; once it is true, later launches skip the dialog.
 * Each step starts the next from its callback, so the order is fixed. Config success leads to the
 * update check, the update check moves on to the advert lookup after success or error, and the
 * advert lookup either shows an AdvertView or goes straight to goMain. advertView is the only
 * state shared between the advert display and onDestroy.
 */
package com.valnovik.module.main.ui;

import com.valnovik.component.h5updatelib.H5UpdateTiming;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.valnovik.base.activity.BaseActivity;
import com.valnovik.base.manager.BadgeManager;
import com.valnovik.base.util.NotificationUtil;
import com.valnovik.common.util.SPUtil;
import com.valnovik.component.log.LogUtil;
import com.valnovik.component.web.WebViewManager;
import com.valnovik.http.MpInfoConfig;
import com.valnovik.mmkv.MMKVUtils;
import com.valnovik.module.main.R;
import com.valnovik.openapibusiness.SpKeyConstant;
import com.valnovik.module.main.databinding.ActivityAdvertBinding;
import com.valnovik.openapibusiness.advert.AdvertManager;
import com.valnovik.openapibusiness.advert.AdvertView;
import com.valnovik.openapibusiness.bean.AdvertBean;
import com.valnovik.openapibusiness.config.RequestConfigManager;
import com.valnovik.openapibusiness.listener.IAdvertManagerListener;
import com.valnovik.openapibusiness.listener.IAdvertViewListener;
import com.valnovik.openapibusiness.listener.IConfigManager;
import com.valnovik.openapibusiness.listener.IUpdateListener;
import com.valnovik.openapibusiness.update.RequestUpdateManager;
import com.valnovik.openapibusiness.util.H5ConfigUtil;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {

    /**
     * Set only in showAdvert; it stays null when no advert is shown, which onDestroy checks before
     * releasing it.
     */
    private AdvertView advertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.transparent).init();
        setContentView(R.layout.activity_splash);
        // The startup chain begins here; nothing past the dialog runs until consent has been
        // stored as true.
        showPrivacyAlert();
    }
    //初始化必要的信息
    private void initAppConfig() {
        // The badge reset and channel registration below do not depend on the config result.
        getAppConfig();
        // Clears any launcher badge count to 0.
        BadgeManager.setBadgeCount(this,0);
        registerNotification();
    }

    private void registerNotification(){
        // Channel registration happens only on Android 8.0 (O) or later and only when RomUtils
        // reports an Oppo ROM; on other devices this does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (RomUtils.isOppo()){
                NotificationUtil.getInstance().registerOppoChannel(this);
            }
        }

    }
    private void showPrivacyAlert() {
        // The stored flag is true only after the user has accepted; a first launch or an earlier
        // refusal shows the dialog.
        Boolean decodeBool = MMKVUtils.decodeBool("showPrivacy");
        if (decodeBool) {
            initAppConfig();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // Not cancelable, so the back key cannot dismiss it; the user has to press one of the
            // two buttons.
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

            // The shown dialog's window content is replaced with the privacy layout, and the views
            // below are looked up in that window.
            Window window = alertDialog.getWindow();
            window.setContentView(R.layout.layout_privacy_alert);
            View btnCancel = window.findViewById(com.valnovik.module.login.R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the refusal and closes every activity; the flag stays false, so the
                    // next launch shows the dialog again.
                    MMKVUtils.encode("showPrivacy", false);
                    ActivityUtils.finishAllActivities();
                }
            });
            View btnSure = window.findViewById(R.id.btn_sure);
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores consent before continuing, so later launches go straight to
                    // initAppConfig.
                    MMKVUtils.encode("showPrivacy", true);
                    alertDialog.dismiss();
                    initAppConfig();
                }
            });

            String privacyText = getResources().getString(R.string.privacy);
            TextView privacyView = window.findViewById(R.id.tv_privacy);
            SpannableString spannableString = new SpannableString(privacyText);
            // The tappable range runs from the first 《 to just past the last 》, so both marks are
            // included. For example, in "Read 《Privacy》 now" the start is 5 and the end is 13 + 1
            // = 14. The string resource must contain both marks, or setSpan rejects the range.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Uri uri = Uri.parse("http://terms.example/Passport/Terms/PrivacyNotice.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(Color.BLUE);
                }
            }, privacyText.indexOf("《"), privacyText.lastIndexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
            privacyView.setMovementMethod(LinkMovementMethod.getInstance());
            privacyView.setText(spannableString);
        }
    }




    /**
     * 获取应用配置 getAppConfig
     */
    private void getAppConfig() {
        // Uses the application context from Utils.getApp(). On success the chain moves on to
        // getUpdate; on error it only logs the message, and no later step runs.
        RequestConfigManager.getInstance().getAppConfig(Utils.getApp(), new IConfigManager() {
            @Override
            public void success() {
                getUpdate();
            }

            @Override
            public void error(String msg) {
                LogUtil.log("SplashActivity: getAppConfig() error" + msg);
            }
        });
    }

    /**
     * 更新
     */
    private void getUpdate() {
        // Both success and error move on to inMain, so a failed update check only shows its
        // message as a toast before startup continues.
        RequestUpdateManager.getInstance().getUpdate(Utils.getApp(), H5UpdateTiming.START_UP, new IUpdateListener() {
            @Override
            public void success() {
                inMain();
            }

            @Override
            public void error(String msg) {
                ToastUtils.showLong(msg);
                inMain();
            }
        });
    }

    /**
     * 启动广告：有广告时先展示，跳过（或倒计时结束）后进入
     */
    private void inMain() {
        // There are three outcomes. A single URL or a list of URLs builds an AdvertView shown over
        // the splash, while onSkip goes straight to goMain.
        AdvertManager.getInstance().getAdvertConfig(this, new IAdvertManagerListener() {
            @Override
            public void onLoadUrl(String url, AdvertBean advertBean) {
                showAdvert(new AdvertView(SplashActivity.this, url, advertBean, advertListener(advertBean)));
            }

            @Override
            public void onLoadUrls(ArrayList<String> urls, AdvertBean advertBean) {
                showAdvert(new AdvertView(SplashActivity.this, urls, advertBean, advertListener(advertBean)));
            }

            @Override
            public void onSkip() {
                goMain();
            }
        });
    }

    /**
     * Keeps the view for onDestroy and replaces the splash layout with the advert frame that holds
     * it.
     */
    private void showAdvert(AdvertView view) {
        advertView = view;
        ActivityAdvertBinding binding = ActivityAdvertBinding.inflate(getLayoutInflater());
        binding.adFrame.addView(view);
        setContentView(binding.getRoot());
    }

    /**
     * The listener captures advertBean for the share text; for example, title "Sale" and link
     * "shop/sale" share "Sale shop/sale". Only onSkipped leaves the splash; goLink and onShare
     * start another activity while it stays.
     */
    private IAdvertViewListener advertListener(AdvertBean advertBean) {
        return new IAdvertViewListener() {
            @Override
            public void onSkipped() {
                goMain();
            }

            @Override
            public void goLink(String linkUrl) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
            }

            @Override
            public void onShare() {
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, advertBean.title + " " + advertBean.linkUrl);
                startActivity(Intent.createChooser(share, null));
            }
        };
    }

    private void goMain() {
        // H5在线包、离线包（本地最新资源的入口）都需要走容器
        boolean offline = TextUtils.equals(MpInfoConfig.AppType.appType, MpInfoConfig.AppType.H5_OFFLINE_APP);
        if (offline || TextUtils.equals(MpInfoConfig.AppType.appType, MpInfoConfig.AppType.H5_ONLINE_APP)) {
            // An offline app takes the newest local entry URL from H5ConfigUtil. An online app
            // reads the stored H5_ONLINE_URL, which falls back to "" when nothing has been saved.
            String h5_online_url = offline ? H5ConfigUtil.getNewestUrl(this) : (String) SPUtil.getParam(this, SpKeyConstant.H5_ONLINE_URL, "");
            // An empty URL leaves no page to open, so the user is told to upgrade and the splash
            // closes without opening the container.
            if (TextUtils.isEmpty(h5_online_url)) {
                ToastUtils.showLong("请升级到最新版本～");
                finish();
                return;
            }
            // Opens the web container for MainActivity with no progress bar or title bar and the
            // window name AppIndex, using the base context.
            WebViewManager.getWebConfig().setUrl(h5_online_url)
                    .setShowProgress(false)
                    .setShowTitleBar(false)
                    .setHideStatusBar(false)
                    .setWindowName("AppIndex")
                    .goCommonWeb(getBaseContext(), MainActivity.class);
        }
        // Runs for every app type. Only the H5 online and offline types open the web container first.
        finish();

    }




    @Override
    protected void onDestroy() {
        // Releases the advert and update managers, and the advert view if one was shown, whichever
        // path ended the splash.
        super.onDestroy();
        AdvertManager.getInstance().onDestory();
        if (advertView != null) {
            advertView.onDestory();
        }
        RequestUpdateManager.getInstance().onDestory();
    }

}
