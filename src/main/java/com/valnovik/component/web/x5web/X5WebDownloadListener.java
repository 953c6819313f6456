/*
 * Handles downloads started in the web view by opening the download URL in an outside app through
 * a view intent shown with a chooser; user agent, content type and size are ignored.
 */
package com.valnovik.component.web.x5web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.DownloadListener;

/**
 * @Describe X5浏览器下载监听，交给外部浏览器下载
 */
public class X5WebDownloadListener implements DownloadListener {

    Context context;

    public X5WebDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // 下载文件--外部浏览器
        openBrowser(context, url, true);
    }

    /**
     * Empty or null URLs are ignored. NEW_TASK is added after wrapping, so it applies to the
     * chooser intent and lets a non-Activity context start it.
     */
    public static void openBrowser(Context context, String url, boolean showChooser) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (showChooser) {
            intent = Intent.createChooser(intent, "请选择浏览器");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
