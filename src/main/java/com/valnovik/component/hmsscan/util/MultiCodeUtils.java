/*
 * Launches MultiCodeScanActivity for a result from either an activity or a fragment. A returnImage
 * extra defaults to false and uses the same key MultiCodeScanFragment reads to decide whether to
 * save the frame.
 */
package com.valnovik.component.hmsscan.util;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.valnovik.component.hmsscan.ui.MultiCodeScanActivity;

public class MultiCodeUtils {

    public static void startScan(Activity activity,int requestCode) {
        startScan(activity,false,requestCode);
    }

    public static void startScan(Activity activity,boolean returnImage,int requestCode) {
        Intent intent = new Intent(activity, MultiCodeScanActivity.class);
        intent.putExtra("returnImage",returnImage);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startScan(Fragment fragment,int requestCode) {
        startScan(fragment,false,requestCode);
    }

    public static void startScan(Fragment fragment,boolean returnImage,int requestCode) {
        // The fragment must be attached, since getContext returns null otherwise.
        Intent intent = new Intent(fragment.getContext(), MultiCodeScanActivity.class);
        intent.putExtra("returnImage",returnImage);
        // Started from the fragment, so the result arrives in the fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }
}
