package com.valnovik.http;

import android.app.Dialog;
import android.content.Context;

import com.zhouyou.http.subsciber.IProgressDialog;

/**
 * Loading dialogs for requests; the dialog itself is base.manager.DialogFactory's.
 */
public class DialogFactory {

    public static Dialog createLoadingDialog(Context context, String msg) {
        return com.valnovik.base.manager.DialogFactory.createLoadingDialog(context, msg);
    }

    /** A loading dialog for EasyHttp's dialog callbacks, built when first asked for. */
    public static IProgressDialog getIProgressDialog(final Context context) {
        return new IProgressDialog() {
            private Dialog dialog;

            @Override
            public Dialog getDialog() {
                if (dialog == null) {
                    dialog = createLoadingDialog(context, null);
                }
                return dialog;
            }
        };
    }
}
