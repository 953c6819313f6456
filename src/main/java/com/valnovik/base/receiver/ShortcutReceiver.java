/*
 * Target of the callback broadcast from ShortcutUtil's pin request; it only logs that the
 * broadcast arrived.
 */
package com.valnovik.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ShortcutReceiver", "onReceive: ");
    }
}
