package com.valnovik.start;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's WebView, except that loading a javascript: URL runs the script in the current
 * page as Android does: the page and its URL stay. Robolectric runs no JavaScript, so each such
 * script is kept for the start command and the tests to read.
 */
@Implements(WebView.class)
public class PageWebViewShadow extends ShadowWebView {
    private final List<String> pageScripts = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) {
            synchronized (pageScripts) {
                pageScripts.add(url);
            }
            return;
        }
        super.loadUrl(url);
    }

    /** The javascript: URLs loaded into this web view, oldest first. */
    public List<String> getPageScripts() {
        synchronized (pageScripts) {
            return new ArrayList<>(pageScripts);
        }
    }
}
