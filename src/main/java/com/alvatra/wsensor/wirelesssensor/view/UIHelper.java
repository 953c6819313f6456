/*
 * Builds and shows a two-button alert dialog in one chain; only the positive button reaches the
 * caller, through ConfirmClickListener.
 */
package com.alvatra.wsensor.wirelesssensor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogs of the sensor screens.
 */
public class UIHelper {

    /**
     * A title, a message and 确定 / 取消; 确定 calls the listener.
     */
    public static void showConfirmDialog(Context context, String title, String message,
                                         final ConfirmClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener is allowed: 确定 then only closes the dialog, the same as
                        // 取消.
                        if (listener != null) {
                            listener.onConfirmClick();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Callback for the confirm button; it is given neither the dialog nor the button id.
     */
    public interface ConfirmClickListener {
        void onConfirmClick();
    }
}
