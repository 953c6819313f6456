/*
 * Demo screen whose buttons exercise NFCManager. One button checks whether the device has an NFC
 * adapter and whether it is enabled, and one opens the read screen. Two more launch the scan
 * screen through the manager, with an opaque or a transparent layout, and show the tag result or
 * failure message in the info text. The write and clear buttons only show a fixed toast.
 */
package com.valnovik.component.nfc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovik.component.nfc.bean.NFCMessageBean;
import com.valnovik.component.nfc.read.NFCReadActivity;
import com.valnovik.component.nfc.read.NFCResponseListener;

public class NFCMainActivity extends Activity {


    private TextView tvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_main);

        tvInfo = findViewById(R.id.tv_info);

        findViewById(R.id.bt_suppor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNFCOpen also returns false when there is no adapter, so a device without NFC
                // shows "nfcSupport:false nfcOpen:false".
                boolean nfcSupport = NFCManager.isNFCSupport(getBaseContext());
                boolean nfcOpen = NFCManager.isNFCOpen(getBaseContext());
                showInfo("nfcSupport:" + nfcSupport + " nfcOpen:" + nfcOpen);

                Toast.makeText(getBaseContext(), "nfcSupport:" + nfcSupport + " nfcOpen:" + nfcOpen, Toast.LENGTH_SHORT).show();

            }
        });

        findViewById(R.id.bt_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(),NFCReadActivity.class));
            }
        });

        findViewById(R.id.bt_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager singleton stores this listener and the scan screen calls it, so the
                // result lands in this activity's text view once scanning ends; a later scan call
                // replaces this listener.
                NFCManager.getInstance().startScanNFCActitity(getBaseContext(), new NFCResponseListener() {
                    @Override
                    public void onResult(NFCMessageBean nfcMessageBean) {
                        showInfo(nfcMessageBean.toString());
                    }

                    @Override
                    public void onFail(String msg) {
                        showInfo(msg);
                    }
                });
            }
        });

        findViewById(R.id.bt_scan_tran).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true sets NFCManager.tranNfcScan, which makes the scan screen pick its
                // transparent layout with no finish button.
                NFCManager.getInstance().startScanNFCActitity(getBaseContext(),true, new NFCResponseListener() {
                    @Override
                    public void onResult(NFCMessageBean nfcMessageBean) {
                        showInfo(nfcMessageBean.toString());
                    }

                    @Override
                    public void onFail(String msg) {
                        showInfo(msg);
                    }
                });
            }
        });

        findViewById(R.id.bt_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(),"敬请期待",Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.bt_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(),"敬请期待",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Replaces the text rather than appending, so each result overwrites the previous one.
     */
    public void showInfo(String info){
        tvInfo.setText(info);
    }

}
