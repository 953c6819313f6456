/*
 * Demo panel of buttons that drive the web view handed in by its host. The buttons call JS
 * handlers, reload the page and inject the bundled SDK script, and replies from the page are shown
 * as toasts.
 */
package com.valnovik.webcomponent.commonbusiness.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ResourceUtils;
import com.valnovik.component.web.jsbridge.view.X5BridgeWebView;
import com.valnovik.webcomponent.commonbusiness.R;
import com.beltevio.jsbridge.core.OnBridgeCallback;

public class NativeCallJsDemoFragment extends Fragment {

    /**
     * Read once from assets when the class loads; the "javascript:" prefix makes loadUrl run it as
     * script in the current page.
     */
    public final static String JS_CODE = "javascript:" + ResourceUtils.readAssets2String("solviza/solviza.min.js");

    X5BridgeWebView webView;

    /**
     * Empty constructor for framework instantiation; it leaves webView unset, while the buttons
     * use the view passed to the other constructor.
     */
    public NativeCallJsDemoFragment() {
    }

    public NativeCallJsDemoFragment(X5BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout parameters are not resolved against a
        // container.
        View inflate = inflater.inflate(R.layout.fragment_native2js_demo, null);
        initView(inflate);
        return inflate;
    }

    private void initView(View view) {
        view.findViewById(R.id.btnNativeToJsX5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.callHandler("functionInJs", "I am from native1", new OnBridgeCallback() {
                    @Override
                    public void onCallBack(String data) {
                        Toast.makeText(getContext(), data, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        view.findViewById(R.id.bt_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
                // The handler call is issued right after the reload starts, without waiting for
                // the reload to finish.
                webView.callHandler("getUserInfo", "I am from native2", new OnBridgeCallback() {
                    @Override
                    public void onCallBack(String data) {
                        Toast.makeText(getContext(), data, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        view.findViewById(R.id.bt_load_js).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Injects the SDK script by hand into the page currently shown.
                webView.loadUrl(JS_CODE);
            }
        });
        view.findViewById(R.id.bt_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               webView.reload();
            }
        });
    }

}
