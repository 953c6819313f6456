/*
 * Shows and hides one LoadingDialog fragment shared across the whole process, from either an
 * activity or a fragment.
 */
package com.valnovik.base.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.valnovik.base.dialog.LoadingDialog;

public class LoadingUtils {

    private static final LoadingDialog loadingDialog = new LoadingDialog();

    public static void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager());
    }

    public static void show(Fragment fragment) {
        show(fragment.getFragmentManager());
    }

    private static void show(FragmentManager fragmentManager) {
        // isAdded stops the same fragment from being shown twice. A second show while it is
        // attached is ignored, and one dismiss hides it for every caller.
        if (loadingDialog.isAdded()) {
            return;
        }
        loadingDialog.show(fragmentManager, "loading");
    }

    public static void dismiss() {
        loadingDialog.dismiss();
    }

}
