/*
 * Turns a scan outcome from the base fragment into an activity result and closes the host
 * activity. On success it puts status true and the decoded text. When the arguments hold
 * returnImage set true, it also writes the frame as a JPEG into the external cache and adds its
 * absolute path. On failure it puts status false and the message. Both outcomes use RESULT_OK, so
 * callers must read the status extra to tell them apart.
 */
package com.valnovik.component.hmsscan.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

public class MultiCodeScanFragment extends MultiCodeScanBaseFragment {

    public static MultiCodeScanFragment newInstance(Bundle bundle) {
        MultiCodeScanFragment fragment = new MultiCodeScanFragment();
        Bundle args = new Bundle();
        // Only a non-empty bundle is copied, but arguments are always set, so getArguments is
        // non-null for fragments built here.
        if (bundle!=null&&bundle.size()>0){
            args.putAll(bundle);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onScanSuccess(String result, Bitmap bitmap) {
        Intent intent = new Intent();
        intent.putExtra("status",true);
        intent.putExtra("code",result);
        // A null path means the flag is off, there are no arguments, or the write failed; in each
        // case no path extra is added.
        String path = saveBitmapIfNeed(bitmap);
        if (!TextUtils.isEmpty(path)){
            intent.putExtra("path",path);
        }
        requireActivity().setResult(Activity.RESULT_OK,intent);
        requireActivity().finish();
    }

    private String saveBitmapIfNeed(Bitmap bitmap){
        Bundle arguments = getArguments();
        if (arguments==null){
            return null;
        }
        boolean isNeedReturnImage = arguments.getBoolean("returnImage",false);
        String path = null;
        if (isNeedReturnImage){
            // A millisecond timestamp keeps successive saves from overwriting each other.
            String name = System.currentTimeMillis()+"_scan.jpg";
            File cache = requireContext().getExternalCacheDir();
            File file = new File(cache, name);
            // The stream is closed on every path. Any failure is only printed and leaves the path
            // null, so the scan still succeeds without an image.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                path = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    @Override
    protected void onScanFail(String msg) {
        Intent intent = new Intent();
        intent.putExtra("status",false);
        intent.putExtra("message",msg);
        requireActivity().setResult(Activity.RESULT_OK,intent);
        requireActivity().finish();
    }

}
