/*
 * One-shot scan screen started by NFCManager.startScanNFCActitity. It takes the listener stored in
 * the manager and registers itself for NFC. On the first result or failure it forwards that to the
 * listener and closes. The manager's tranNfcScan flag picks a transparent layout or an opaque one
 * with a finish button.
 */
package com.valnovik.component.nfc.read;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnovik.component.nfc.BaseNfcActivity;
import com.valnovik.component.nfc.NFCManager;
import com.valnovik.component.nfc.R;
import com.valnovik.component.nfc.bean.NFCMessageBean;

/**
 * NFC扫描Activity
 * tranNfcScan为true时使用透明布局
 */
public class NFCScanActivity extends BaseNfcActivity {

    private TextView tv_info;
    private NFCResponseListener nfcResponseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent layout has no bt_finish, so its click listener is wired only in the
        // opaque branch.
        if (NFCManager.getInstance().tranNfcScan){
            setContentView(R.layout.activity_nfc_scan_tran);
        }else {
            setContentView(R.layout.activity_nfc_scan);
            findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishThisActivity();
                }
            });
        }
        // Copied before setNFCIntent because a failed adapter check inside that call calls back
        // and closes the screen at once.
        nfcResponseListener = NFCManager.getInstance().getNfcResponseListener();
        setNFCIntent(getIntent());

    }

    private void setNFCIntent(Intent intent) {
        NFCManager.getInstance().startScanNFC(intent, this, new NFCResponseListener() {
            @Override
            public void onResult(NFCMessageBean nfcMessageBean) {
                if (nfcResponseListener != null ){
                    nfcResponseListener.onResult(nfcMessageBean);
                }
                // Closing after one callback makes each launch deliver at most one result.
                finishThisActivity();
            }

            @Override
            public void onFail(String msg) {
                if (nfcResponseListener != null ){
                    nfcResponseListener.onFail(msg);
                }
                finishThisActivity();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setNFCIntent(intent);
    }

    /**
     * Finishing goes through the manager, which finishes the activity it has registered and clears
     * that registration.
     */
    public void finishThisActivity() {
        NFCManager.getInstance().stopScanNFC();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the back press the manager still holds this activity, so this also drops the
        // adapter reference and clears the registration.
        finishThisActivity();
    }

}
