/*
 * Shows a no-network screen. Back just closes it. Refresh closes it and, if a ClassBean came in
 * the "class" extra, restarts that class with all the incoming extras.
 */
package com.valnovik.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnovik.base.R;
import com.valnovik.base.bean.ClassBean;

public class NoNetActivity extends Activity {

    private TextView tv_title;
    private Class name;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_net_no);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("无网络");

        ClassBean classBean = (ClassBean) getIntent().getSerializableExtra("class");
        if (classBean != null) {
            name = classBean.name;
            // The extras still hold the "class" entry, so the restarted activity receives it along
            // with the caller's own bundle.
            bundle = getIntent().getExtras();
        }

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // name and bundle are set together only when a ClassBean arrived, so bundle is
                // present whenever name is.
                if (name != null) {
                    Intent intent = new Intent(NoNetActivity.this, name);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
}
