/*
 * Base activity that forwards its resume, pause and destroy callbacks to the shared NFCManager, so
 * foreground dispatch is switched on and off with the screen.
 */
package com.valnovik.component.nfc;

import android.app.Activity;

public class BaseNfcActivity extends Activity {

    @Override
    public void onResume() {
        super.onResume();
        NFCManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        NFCManager.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NFCManager.getInstance().onDestroy();
    }
}
