/*
 * An X5 web view whose two-argument (layout) constructor installs a client that loads each
 * navigated URL in this same view, applies the shared settings from X5WebViewManager and makes the
 * rendering view clickable. The one-argument constructor only sets a background color and installs
 * neither the client nor the settings. Views created in code therefore behave differently from
 * inflated ones.
 */
package com.valnovik.component.web.x5web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {
    TextView title;
    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s) {
            // Loading the URL here and returning true keeps link navigation inside this view
            // instead of handing it to another app.
            view.loadUrl(s);
            return true;
        }

    };

    public X5WebView(Context context) {
        super(context);
        setBackgroundColor(85621);
    }

    // 初始化设置
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The client and settings are applied only on this constructor path.
        this.setWebViewClient(this.client);
        X5WebViewManager.initWebViewSettings(this);
        this.getView().setClickable(true);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * 给canvas加个水印
     */
    private void addTip(Canvas canvas) {
        canvas.save();
        Paint localPaint = new Paint();
        localPaint.setColor(0x7fff0000);
        localPaint.setTextSize(24.0F);
        localPaint.setAntiAlias(true);
        if (getX5WebViewExtension() != null) {
            canvas.drawText(getContext().getPackageName() + "-pid:"
                    + android.os.Process.myPid(), 10.0F, 50.0F, localPaint);
            canvas.drawText("X5  Core:" + QbSdk.getTbsVersion(getContext()),
                    10.0F, 100.0F, localPaint);
        } else {
            canvas.drawText(getContext().getPackageName() + "-pid:"
                    + android.os.Process.myPid(), 10.0F, 50.0F, localPaint);
            canvas.drawText("Sys Core", 10.0F, 100.0F, localPaint);
        }
        canvas.drawText(Build.MANUFACTURER, 10.0F, 150.0F, localPaint);
        canvas.drawText(Build.MODEL, 10.0F, 200.0F, localPaint);
        canvas.restore();
    }
}
