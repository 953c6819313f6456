/*
 * Base class for a CameraX scanner that reads QR and PDF417 codes, including several at once, from
 * the back camera or from a gallery picture. It reports the chosen text to the subclass through
 * onScanSuccess or onScanFail. Startup asks for camera permission, then on the main thread gets
 * the camera provider and binds the UI listeners, use cases, torch observer and pinch zoom, in
 * that order. Frames are analysed on one background thread while the volatile stopAnalyze flag is
 * false. A found code or opening the picker sets the flag; restartScan or a cancelled pick clears
 * it. Found codes are outlined over the frozen frame in ivScanResult: a single code is reported
 * after 600 ms, while several wait for a tap on one.
 */
package com.valnovik.component.hmsscan.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;
import com.valnovik.component.hmsscan.R;
import com.valnovik.component.hmsscan.bean.FrameMetadata;
import com.valnovik.component.hmsscan.databinding.FragmentMultiCodeScanBaseBinding;
import com.valnovik.component.hmsscan.util.BitmapUtils;
import com.valnovik.component.hmsscan.util.SoundUtils;
import com.valnovik.component.hmsscan.util.VibrationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class MultiCodeScanBaseFragment extends Fragment {

    /**
     * onActivityResult decodes a picture only for results carrying this request code.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 10000;

    private FragmentMultiCodeScanBaseBinding binding;

    private ProcessCameraProvider cameraProvider;

    // 是否停止分析标志符
    private volatile boolean stopAnalyze = false;
    private ObjectAnimator scanLineAnimator;

    /**
     * A single thread means frames are analysed one at a time in order; it is shut down in
     * onDestroy.
     */
    private final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
    private SoundUtils soundUtils;

    //手电筒状态
    private int torchState = 0;

    /**
     * Set by bindCameraUserCase and null until the provider is ready, which is why the zoom, torch
     * and observer code check it first.
     */
    private Camera camera;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_multi_code_scan_base, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back first closes a result on screen and resumes analysis; only when no result is shown
        // does it finish the activity.
        binding.ivBack.setOnClickListener(v -> {
            if (binding.ivScanResult.getVisibility() == View.VISIBLE) {
                restartScan();
            } else {
                requireActivity().finish();
            }
        });
        startScanLine();
        soundUtils = new SoundUtils(requireContext());
        // Camera setup starts only once permission is granted; a denial shows a toast and finishes
        // the activity.
        requestCameraPermission();
    }

    private void requestCameraPermission() {
        PermissionUtils.permission(Manifest.permission.CAMERA)
                .callback((PermissionUtils.SingleCallback) (isAllGranted, granted, deniedForever, denied) -> {
                    if (isAllGranted) {
                        initCameraProvider();
                    } else {
                        ToastUtils.showShort("相机权限不可用");
                        requireActivity().finish();
                    }
                }).request();
    }

    private void initCameraProvider() {
        // Posted to the preview view so it is attached first; createPreview and createAnalysis
        // read previewView.getDisplay(), which is null for a detached view.
        binding.previewView.post(() -> {
            ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext());
            // The listener runs on the main executor, so the bindings below happen on the main
            // thread; a failed future is only logged and leaves the camera unbound.
            cameraProviderFuture.addListener(() -> {
                try {
                    cameraProvider = cameraProviderFuture.get();
                    // bindCameraUserCase must come before bindCameraObserver, which returns at
                    // once while camera is still null.
                    bindCameraUI();
                    bindCameraUserCase();
                    bindCameraObserver();
                    bindPreviewGesture();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }

            }, ContextCompat.getMainExecutor(requireContext()));
        });
    }

    /**
     * 双指缩放预览
     */
    private void bindPreviewGesture() {
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(requireContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                // The factor is relative to the previous event, so multiplying it into the current
                // ratio adds up over the pinch, e.g. 2.0x times 1.1 asks for 2.2x.
                zoomCamera(detector.getScaleFactor());
                return true;
            }
        });

        binding.previewView.setOnTouchListener((v, event) -> {
            // Every event is consumed; performClick runs only when the detector reports it did not
            // handle the event.
            if (!scaleGestureDetector.onTouchEvent(event)) {
                v.performClick();
            }
            return true;
        });
    }

    /**
     * Cancels any running animator and resets the offset, so calling this again after a rotation
     * does not stack animations.
     */
    public void startScanLine() {
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
        }
        int screenHeight = ScreenUtils.getScreenHeight();
        binding.ivScanLine.setTranslationY(0);
        // Moves the line down half the screen height every 3 seconds, e.g. 1000 px on a screen
        // 2000 px tall.
        scanLineAnimator = ObjectAnimator.ofFloat(binding.ivScanLine, "translationY", screenHeight / 2f);
        scanLineAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanLineAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scanLineAnimator.setDuration(3000);
        scanLineAnimator.start();
    }

    private void bindCameraUI() {
        //闪光灯
        binding.ivScanFlashlight.setOnClickListener(view -> {
            if (camera != null) {
                if (camera.getCameraInfo().hasFlashUnit()) {
                    // Toggles from the last observed state: 0 (off) turns the torch on and any
                    // other state turns it off; the icon changes through the torch observer, not
                    // here.
                    camera.getCameraControl().enableTorch(torchState == 0);
                } else {
                    ToastUtils.showShort("设备不支持");
                }
            }
        });

        //相册选取图片识别
        binding.ivScanPicture.setOnClickListener(view -> {
            // Analysis is paused while the picker is open; onActivityResult clears the flag when
            // the pick is cancelled or has no data.
            stopAnalyze = true;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        });
    }

    private void bindCameraUserCase() {
        // onConfigurationChanged also calls this, possibly before the provider exists.
        if (cameraProvider == null) {
            return;
        }

        DisplayMetrics screenMetrics = getResources().getDisplayMetrics();
        int screenWidth = screenMetrics.widthPixels;
        int screenHeight = screenMetrics.heightPixels;

        // Both use cases ask for the screen size as their target resolution, and CameraX picks the
        // closest size it supports.
        Preview preview = createPreview(screenWidth, screenHeight);

        ImageAnalysis imageAnalysis = createAnalysis(requireContext().getApplicationContext(), screenWidth, screenHeight);

        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();

        // 释放已绑定的生命周期
        cameraProvider.unbindAll();

        if (camera != null) {
            camera.getCameraInfo().getCameraState().removeObservers(this);
        }

        // 绑定生命周期
        camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis);
    }


    @NonNull
    private Preview createPreview(int screenWidth, int screenHeight) {
        Preview.Builder builder = new Preview.Builder();
        builder.setTargetResolution(new Size(screenWidth, screenHeight));
        builder.setTargetRotation(binding.previewView.getDisplay().getRotation());
        Preview preview = builder.build();
        preview.setSurfaceProvider(binding.previewView.getSurfaceProvider());
        return preview;
    }

    @NonNull
    private ImageAnalysis createAnalysis(Context appContext, int screenWidth, int screenHeight) {
        ImageAnalysis.Builder builder = new ImageAnalysis.Builder();
        builder.setTargetResolution(new Size(screenWidth, screenHeight));
        builder.setTargetRotation(binding.previewView.getDisplay().getRotation());
        // Keeps only the newest frame, so frames arriving during a slow decode are dropped instead
        // of queued.
        builder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
        ImageAnalysis imageAnalysis = builder.build();
        imageAnalysis.setAnalyzer(cameraExecutor, image -> {
            // While paused, frames are skipped but still closed below.
            if (!stopAnalyze) {
                @ExperimentalGetImage
                Image mediaImage = image.getImage();
                if (mediaImage != null) {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    // The three YUV planes are packed into one NV21 buffer, which BitmapUtils
                    // turns into a bitmap using the frame's size and rotation.
                    byte[] data = BitmapUtils.yuv420ThreePlanesToNV21(mediaImage.getPlanes(), width, height);
                    FrameMetadata metadata = new FrameMetadata.Builder()
                            .setWidth(width)
                            .setHeight(height)
                            .setRotation(image.getImageInfo().getRotationDegrees())
                            .build();

                    Bitmap bitmap = BitmapUtils.getBitmap(data, metadata);

                    HmsScanFrameOptions createMode = new HmsScanFrameOptions.Creator()
                            //设置识别的码制格式。如果不进行设置，默认只识别QRCODE格式。
                            .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE | HmsScan.PDF417_SCAN_TYPE)
                            //是否识别多码模式。默认值：false（不同时识别多个码）
                            .setMultiMode(true)
                            //是否返回PDF417等格式码内容的结构化数据。默认不返回结构化数据
                            .setParseResult(true)
                            //是否识别相册图片(类型是否为image/jpg等)(若false为拍照识别类型)
                            .setPhotoMode(false)
                            .create();
                    // Decoding runs synchronously on the analyzer thread.
                    HmsScan[] hmsScans = ScanUtil.decode(appContext, new HmsScanFrame(bitmap), createMode).getHmsScans();
                    if (hmsScans != null && hmsScans.length > 0) {
                        // Only the first code decides between zooming and reporting success.
                        HmsScan item = hmsScans[0];
                        //在码内容缩放扫描状态下，返回码内容缩放倍数进行相机缩放，然后会继续扫码
                        if (TextUtils.isEmpty(item.getOriginalValue())) {
                            //内容缩放倍数
                            double zoomValue = item.getZoomValue();
                            // Zooming multiplies the current ratio, e.g. 2.0 at 1.5x asks for
                            // 3.0x, and the next frame is tried at the new zoom.
                            if (zoomValue != 1) {
                                zoomCamera((float) zoomValue);
                            }
                        } else {
                            // Set on the analyzer thread before the result is posted to the main
                            // thread, so no later frame is decoded while the result is shown.
                            stopAnalyze = true;
                            if (hmsScans.length == 1) {
                                handleScanSingleResult(bitmap, item);
                            } else {
                                //多码识别结果
                                handleScanMultiResult(bitmap, hmsScans);
                            }
                        }
                    }
                }
            }
            // Every frame must be closed, whether decoded or skipped, or CameraX stops delivering
            // new ones.
            image.close();
        });
        return imageAnalysis;
    }

    private void handleScanMultiResult(Bitmap bitmap, HmsScan[] hmsScans) {
        // Posted to the main thread because the analyzer thread also calls this, and it touches
        // views.
        ContextCompat.getMainExecutor(requireContext()).execute(() -> {
            binding.ivScanResult.setOnQrCodeClickListener(pos -> {
                // pos is used as an index into hmsScans, so values past its end are ignored.
                if (hmsScans.length > pos) {
                    binding.ivScanResult.setVisibility(View.GONE);
                    binding.tvScanDesc.setVisibility(View.GONE);
                    HmsScan hmsScan = hmsScans[pos];
                    // Analysis stays paused afterwards; the subclass must call restartScan to scan
                    // again.
                    scanSuccess(hmsScan.getOriginalValue(), bitmap);
                }
            });
            binding.ivScanResult.setCodeBitmap(bitmap);
            List<Rect> rectList = new ArrayList<>();
            //多码最多同时获取五个
            for (int hIndex = 0, min = Math.min(5, hmsScans.length); hIndex < min; hIndex++) {
                // At most five outlines are drawn, e.g. seven codes give rects for indexes 0 to 4
                // only.
                rectList.add(hmsScans[hIndex].getBorderRect());
            }
            binding.ivScanResult.setRectList(rectList);
            binding.ivScanResult.setVisibility(View.VISIBLE);
            binding.tvScanDesc.setVisibility(View.VISIBLE);
            ringAndVibrate();
        });
    }

    /**
     * 单码识别成功回调
     */
    private void handleScanSingleResult(Bitmap bitmap, HmsScan hmsScan) {
        ContextCompat.getMainExecutor(requireContext()).execute(() -> {
            binding.ivScanResult.setCodeBitmap(bitmap);
            List<Rect> rectList = new ArrayList<>();
            rectList.add(hmsScan.getBorderRect());
            binding.ivScanResult.setRectList(rectList);
            binding.ivScanResult.setVisibility(View.VISIBLE);
            // The outlined frame stays visible for 600 ms before the code is reported, while sound
            // and vibration play at once.
            binding.ivScanResult.postDelayed(() -> {
                binding.ivScanResult.setVisibility(View.GONE);
                scanSuccess(hmsScan.getOriginalValue(), bitmap);
            }, 600);
            ringAndVibrate();
        });
    }

    private void ringAndVibrate() {
        if (soundUtils != null) {
            soundUtils.play();
        }
        //震动
        VibrationUtils.vibrate(requireContext().getApplicationContext());
    }

    /**
     * 缩放摄像头
     */
    private void zoomCamera(float factor) {
        if (camera == null) {
            return;
        }
        // Null until CameraX has published a zoom state; nothing happens then.
        ZoomState zoomState = camera.getCameraInfo().getZoomState().getValue();
        if (zoomState != null) {
            float minZoomRatio = zoomState.getMinZoomRatio();
            float maxZoomRatio = zoomState.getMaxZoomRatio();
            float currentZoomRatio = zoomState.getZoomRatio();
            float desZoom = currentZoomRatio * factor;
            // Targets outside the camera's range are dropped rather than clamped, e.g. 8x on a
            // camera limited to 1x–5x leaves the zoom as it is.
            if (desZoom >= minZoomRatio && desZoom <= maxZoomRatio) {
                camera.getCameraControl().setZoomRatio(desZoom);
            }
        }
    }

    private void bindCameraObserver() {
        if (camera == null) {
            return;
        }
        // Observed with the view lifecycle, so updates stop when the view is destroyed; the stored
        // value drives the flashlight toggle.
        camera.getCameraInfo().getTorchState().observe(getViewLifecycleOwner(), torchState -> {
            this.torchState = torchState;
            // 0 and 1 are CameraX TorchState.OFF and TorchState.ON.
            if (torchState == 0) {
                binding.ivScanFlashlight.setImageResource(R.mipmap.scan_flashlight_close);
            } else if (torchState == 1) {
                binding.ivScanFlashlight.setImageResource(R.mipmap.scan_flashlight_open);
            }
        });
    }

    public void restartScan() {
        // The view changes are posted, but the flag is cleared at once, so analysis can resume a
        // moment before the overlay is hidden.
        ContextCompat.getMainExecutor(requireContext()).execute(() -> {
            binding.ivScanResult.setVisibility(View.GONE);
            binding.tvScanDesc.setVisibility(View.GONE);
        });
        stopAnalyze = false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restarted because the half-screen distance changes with the new orientation.
        startScanLine();
        //onConfigurationChanged 屏幕旋转后需要重新绑定cameraUseCase
        bindCameraUserCase();
        bindCameraObserver();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results, and picks without data, clear stopAnalyze so camera
        // analysis resumes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                if (data != null) {
                    Bitmap bitmap;
                    try {
                        Uri imageUri = data.getData();
                        bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), imageUri);
                        // The picked picture is decoded on the main thread with photo mode on,
                        // unlike camera frames.
                        HmsScanFrame hmsScanFrame = new HmsScanFrame(bitmap);
                        HmsScanFrameOptions createMode = new HmsScanFrameOptions.Creator()
                                //设置识别的码制格式。如果不进行设置，默认只识别QRCODE格式。
                                .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE | HmsScan.PDF417_SCAN_TYPE)
                                //是否识别多码模式。默认值：false（不同时识别多个码）
                                .setMultiMode(true)
                                //是否返回PDF417等格式码内容的结构化数据。默认不返回结构化数据
                                .setParseResult(true)
                                //是否识别相册图片(类型是否为image/jpg等)(若false为拍照识别类型)
                                .setPhotoMode(true)
                                .create();
                        HmsScan[] hmsScans = ScanUtil.decode(requireContext(), hmsScanFrame, createMode).getHmsScans();
                        if (hmsScans != null && hmsScans.length != 0) {
                            if (hmsScans.length == 1) {
                                HmsScan hmsScan = hmsScans[0];
                                // A single code with empty text is reported as a failure; unlike
                                // camera frames, nothing retries it with zoom.
                                if (!TextUtils.isEmpty(hmsScan.getOriginalValue())) {
                                    handleScanSingleResult(bitmap, hmsScan);
                                } else {
                                    scanFail("识别失败");
                                }
                            } else {
                                //多码返回
                                handleScanMultiResult(bitmap, hmsScans);
                            }
                        } else {
                            scanFail("识别失败");
                        }
                    } catch (IOException e) {
                        // An unreadable picture counts as a failed scan.
                        stopAnalyze = false;
                        scanFail("识别失败");
                    }
                } else {
                    stopAnalyze = false;
                }
            } else {
                stopAnalyze = false;
            }
        } else {
            stopAnalyze = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding releases the camera, and shutdown then stops the executor from taking new
        // analysis work.
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        cameraExecutor.shutdown();
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
        }
        if (soundUtils != null) {
            soundUtils.release();
        }
    }

    /**
     * Results reach these wrappers on the main thread, because the camera path posts to it first
     * and the picker path already runs there.
     */
    private void scanSuccess(String resultStr, Bitmap originBitmap) {
        onScanSuccess(resultStr, originBitmap);
    }

    private void scanFail(String desc) {
        onScanFail(desc);
    }

    /**
     * Receives the chosen code's text and the whole bitmap it was found in; analysis stays paused
     * until restartScan.
     */
    protected abstract void onScanSuccess(String resultStr, Bitmap originBitmap);

    /**
     * Receives a failure message when a gallery picture gives no readable code.
     */
    protected abstract void onScanFail(String desc);
}
