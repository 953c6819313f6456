/*
 * Screen that stays registered for NFC and lists the tags it reads. Each tag intent goes through
 * NFCManager.startScanNFC, which shows the result text and adds the tag's hex id to a running list
 * of distinct ids. Failures appear as a toast.
 */
package com.valnovik.component.nfc.read;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovik.component.nfc.BaseNfcActivity;
import com.valnovik.component.nfc.NFCManager;
import com.valnovik.component.nfc.R;
import com.valnovik.component.nfc.bean.NFCMessageBean;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class NFCReadActivity extends BaseNfcActivity {


    private TextView tv_info;
    private EditText et_uid;

    /**
     * Insertion-ordered and duplicate-free: tags A, B, A read in turn show as [A, B].
     */
    HashSet uids = new LinkedHashSet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_read);

        tv_info = findViewById(R.id.tv_info);
        et_uid = findViewById(R.id.et_uid);

        // Registers this activity with the manager before BaseNfcActivity.onResume enables
        // dispatch, which needs the stored activity and pending intent.
        setNFCIntent(getIntent());

        findViewById(R.id.bt_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-runs setup with the original launch intent, repeating the adapter checks.
                setNFCIntent(getIntent());
            }
        });

        findViewById(R.id.bt_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager's registered activity is this one, so stopping also finishes this
                // screen.
                NFCManager.getInstance().stopScanNFC();
            }
        });
    }


    private void setNFCIntent(Intent intent) {
        NFCManager.getInstance().startScanNFC(intent, this, new NFCResponseListener() {
            @Override
            public void onResult(NFCMessageBean nfcMessageBean) {
                Log.d(NFCManager.TAG, nfcMessageBean.toString());
                tv_info.setText(nfcMessageBean.toString());
                uids.add(nfcMessageBean.getId_hex());
                et_uid.setText(uids.toString());
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tags read while this screen is in front arrive here through foreground dispatch and are
        // handled like the launch intent.
        setNFCIntent(intent);
    }


}
