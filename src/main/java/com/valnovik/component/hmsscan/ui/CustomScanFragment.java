/*
 * Shows an HMS scan-kit camera view that reads one QR or Data Matrix code, with back, flashlight
 * and picture buttons and an animated scan line. An optional CustomConfig in the arguments sets
 * the tip text and which buttons are shown. Camera frames and picked pictures both end in
 * onScanResult. That method gives the first code to the listener if one is set, or else puts it in
 * the activity result under "SCAN_RESULT", and then finishes the host activity. RemoteView follows
 * the fragment lifecycle through forwarded callbacks, so it must exist before onStart; initScan in
 * onViewCreated creates it.
 */
package com.valnovik.component.hmsscan.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ConvertUtils;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.valnovik.component.hmsscan.R;
import com.valnovik.component.hmsscan.bean.CustomConfig;

import java.io.IOException;

public class CustomScanFragment extends Fragment {

    /**
     * Key used both for the activity's intent extra and for this fragment's arguments bundle.
     */
    public static String CUSTOM_KEY = "CustomConfig";

    /**
     * Stays null when no config was passed; initView then leaves the layout's defaults alone.
     */
    private CustomConfig customConfig;

    private ImageView ivScanFlashlight;

    private RemoteView remoteView;

    private ObjectAnimator animator;

    /**
     * When null, onScanResult writes the activity result itself instead.
     */
    private ScanResultListener scanResultListener;

    public CustomScanFragment() {
    }

    /**
     * Arguments are always set, even when empty, so onCreate gets a non-null bundle that simply
     * lacks the key.
     */
    public static CustomScanFragment newInstance(CustomConfig customConfig) {
        CustomScanFragment fragment = new CustomScanFragment();
        Bundle args = new Bundle();
        if (customConfig != null && customConfig instanceof CustomConfig) {
            args.putSerializable(CUSTOM_KEY, customConfig);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets no arguments at all; onCreate sees null and customConfig stays null.
     */
    public static CustomScanFragment newInstance() {
        return new CustomScanFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey(CUSTOM_KEY)) {
                customConfig = (CustomConfig) getArguments().getSerializable(CUSTOM_KEY);
                Log.d("TAG", "onCreate: "+customConfig.tips);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_custom_scan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first, but its click handlers only use remoteView when tapped, which is
        // after initScan has created it.
        initView(view);
        initScan(view, savedInstanceState);
    }

    private void initView(View view) {
        ImageView ivScanBack = view.findViewById(R.id.iv_scan_back);
        ivScanBack.setOnClickListener(v -> getActivity().finish());

        TextView tvTips = view.findViewById(R.id.tv_tips);

        ivScanFlashlight = view.findViewById(R.id.iv_scan_flashlight);
        ivScanFlashlight.setOnClickListener(v -> {
            // The icon follows the state read before switching: a lit torch is turned off and
            // shows the closed icon, and an unlit one is turned on and shows the open icon.
            if (remoteView.getLightStatus()) {
                remoteView.switchLight();
                ivScanFlashlight.setImageResource(R.mipmap.scan_flashlight_close);
            } else {
                remoteView.switchLight();
                ivScanFlashlight.setImageResource(R.mipmap.scan_flashlight_open);
            }
        });
        ImageView ivScanPicture = view.findViewById(R.id.iv_scan_picture);
        // RemoteView starts the picker; the chosen picture comes back through onActivityResult
        // with RemoteView.REQUEST_CODE_PHOTO.
        ivScanPicture.setOnClickListener(v -> remoteView.selectPictureFromLocalFile());

        if (customConfig != null) {
            if (!TextUtils.isEmpty(customConfig.tips)) {
                tvTips.setText(customConfig.tips);
            }
            // GONE hides the control and also frees its layout space, unlike INVISIBLE.
            ivScanBack.setVisibility(customConfig.showBackButton ? View.VISIBLE : View.GONE);
            ivScanPicture.setVisibility(customConfig.showPicture ? View.VISIBLE : View.GONE);
            ivScanFlashlight.setVisibility(customConfig.showFlashlight ? View.VISIBLE : View.GONE);
        }

        ImageView ivScanArea = view.findViewById(R.id.iv_scan_area);
        // The scan line moves down 300dp from its layout position over 2 seconds, then jumps back
        // and repeats until onDestroyView cancels it.
        animator = ObjectAnimator.ofFloat(ivScanArea, "translationY", ConvertUtils.dp2px(300));
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setDuration(2000);
        animator.start();
    }

    private void initScan(View view, Bundle savedInstanceState) {
        FrameLayout frameLayout = view.findViewById(R.id.fl_scan);
        // The bounding box covers the whole display, e.g. 1080x2340 pixels gives Rect(0, 0, 1080,
        // 2340), so codes anywhere on screen are read.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = screenWidth;
        rect.top = 0;
        rect.bottom = screenHeight;
        // Only QR and Data Matrix formats are requested from the scan kit.
        remoteView = new RemoteView.Builder().setContext(getActivity()).setBoundingBox(rect)
                .setContinuouslyScan(false)
                .setFormat(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                .build();
        // Must run here, before onStart forwards remoteView.onStart; the saved state is handed on
        // to RemoteView.
        remoteView.onCreate(savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(remoteView, params);

        // Camera results use the same handler as picked pictures; empty result arrays are ignored
        // there.
        remoteView.setOnResultCallback(this::onScanResult);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 4371: request code of the local picture picker started by RemoteView
        if (requestCode == RemoteView.REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The picture is decoded right here on the calling thread; an unreadable file is only
            // logged, and a picture with no code shows a toast and leaves the screen open.
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());

                HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(getActivity(), bitmap, null);

                if (hmsScans != null && hmsScans.length > 0) {
                    // A picture result takes the same path as a camera result, so it also finishes
                    // the activity.
                    onScanResult(hmsScans);
                } else {
                    Toast.makeText(getContext(), "未能识别图片", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void onScanResult(HmsScan[] hmsScans) {
        // Only the first code is used; a null or empty array, or a null first element, leaves the
        // screen open.
        if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null) {
            HmsScan firstScanResult = hmsScans[0];
            if (scanResultListener != null) {
                scanResultListener.onResult(firstScanResult);
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("SCAN_RESULT", firstScanResult);
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
            }
            // The activity finishes in both branches, so a listener must set the activity result
            // itself, as CustomScanActivity does.
            getActivity().finish();
        }
    }

    public void setScanResultListener(ScanResultListener scanResultListener) {
        this.scanResultListener = scanResultListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle callback is passed on so RemoteView starts and stops its camera along
        // with the fragment.
        remoteView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        remoteView.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    public void onDestroyView() {
        // Stops the endless animation together with the view it moves; it is recreated in initView
        // if the view is built again.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // RemoteView is released only here, after the fragment itself is destroyed, not when its
        // view is.
        remoteView.onDestroy();
    }


    /**
     * Receives the first decoded code just before the fragment finishes the activity.
     */
    public interface ScanResultListener {
        void onResult(HmsScan result);
    }


}
