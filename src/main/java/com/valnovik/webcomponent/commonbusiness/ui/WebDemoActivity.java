/*
 * Launcher screen for the web demos. Three text fields are prefilled with a remote page, a local
 * asset demo and another asset page, and the buttons open those pages or a fixed demo page. One
 * button starts X5CommonWebActivity with a plain "url" extra, and one opens the common web screen
 * through WebViewManager without naming an activity class. The other three open
 * JsBridgeDemoActivity with a title bar and no progress bar.
 */
package com.valnovik.webcomponent.commonbusiness.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valnovik.component.web.WebViewManager;
import com.valnovik.component.web.x5web.ui.X5CommonWebActivity;
import com.valnovik.webcomponent.commonbusiness.R;

public class WebDemoActivity extends Activity {
    /**
     * These are only defaults for the editable fields; whatever the user types replaces them
     * before launch.
     */
    String LOCAL_URL = "file:///android_asset/demo/demo.html";
    String mHomeUrl = "http://203.0.113.10/localH5/sample-h5/index.html";
    private EditText etUrl;
    private EditText etUrlTest;
    private EditText etUrlTest1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_demo);
        etUrl = (EditText) findViewById(R.id.et_url);
        etUrl.setText(mHomeUrl);
        etUrlTest = (EditText) findViewById(R.id.et_url_test);
        etUrlTest.setText(LOCAL_URL);
        etUrlTest1 = (EditText) findViewById(R.id.et_url_test1);
        etUrlTest1.setText("file:///android_asset/test2.html");
        findViewById(R.id.bt_webview_x5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), X5CommonWebActivity.class);
                // The text is trimmed, so stray spaces around a pasted url do not reach the web
                // view.
                intent.putExtra("url", etUrl.getText().toString().trim());
                startActivity(intent);

            }
        });
        findViewById(R.id.bt_jsbridge_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = etUrl.getText().toString().trim();

                // Uses the goCommonWeb overload with no activity class. This is the only launch
                // here that turns on URL overriding and the progress bar driven by loading.
                WebViewManager.getWebConfig()
                        .setUrl(url)
                        .setShowTitleBar(true)
                        .setTitle("基座")
                        .setShowProgress(false)
                        .setShouldOverrideUrl(true)
                        .setShowProcessBarByLoadUrl(true)
                        .goCommonWeb(getBaseContext());
            }
        });
        findViewById(R.id.bt_jsbridge_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = etUrlTest.getText().toString().trim();

                // Opens the local asset demo in the bridge demo activity, which injects the SDK
                // when the page finishes loading.
                WebViewManager.getWebConfig()
                        .setUrl(url)
                        .setShowTitleBar(true)
                        .setTitle("demo")
                        .setShowProgress(false)
                        .goCommonWeb(getBaseContext(), JsBridgeDemoActivity.class);
            }
        });
        findViewById(R.id.bt_jsbridge_test1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = etUrlTest1.getText().toString().trim();

                WebViewManager.getWebConfig()
                        .setUrl(url)
                        .setShowTitleBar(true)
                        .setTitle("demo1")
                        .setShowProgress(false)
                        .goCommonWeb(getBaseContext(), JsBridgeDemoActivity.class);
            }
        });
        findViewById(R.id.bt_load_js).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores the text fields and always opens the same fixed demo page.
                WebViewManager.getWebConfig()
                        .setUrl("https://devtest.example/docs/demo/demo.html")
                        .setShowTitleBar(true)
                        .setTitle("demo")
                        .setShowProgress(false)
                        .goCommonWeb(getBaseContext(), JsBridgeDemoActivity.class);
            }
        });
    }
}
