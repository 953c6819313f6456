// Stand-in for HMS Scan Kit's RemoteView (not served): a camera preview (android.hardware.Camera)
// whose frames are decoded with ZXing core; results go to the OnResultCallback on the main thread.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemoteView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code of the picture picker; the host passes the result on to its own decoding.
     */
    public static final int REQUEST_CODE_PHOTO = 4371;

    private final Activity activity;
    private final Rect boundingBox;
    private final boolean continuouslyScan;
    private final int scanTypes;
    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService decoder;
    private Camera camera;
    private boolean surfaceReady;
    private boolean lightOn;
    private OnResultCallback callback;
    private volatile boolean decoding;
    private volatile boolean done;

    private RemoteView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        boundingBox = builder.boundingBox;
        continuouslyScan = builder.continuouslyScan;
        scanTypes = builder.scanTypes;
        surfaceView = new SurfaceView(activity);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        decoder = Executors.newSingleThreadExecutor();
    }

    public void onStart() {
    }

    public void onResume() {
        openCamera();
    }

    public void onPause() {
        closeCamera();
    }

    public void onStop() {
    }

    public void onDestroy() {
        closeCamera();
        if (decoder != null) {
            decoder.shutdownNow();
        }
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    /**
     * Turns the torch on or off; does nothing without a camera or a flash.
     */
    public void switchLight() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            lightOn = !lightOn;
        } catch (RuntimeException noFlash) {
            // the camera refused the flash mode
        }
    }

    /**
     * Opens the picture picker from the host activity with {@link #REQUEST_CODE_PHOTO}.
     */
    public void selectPictureFromLocalFile() {
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(pick, REQUEST_CODE_PHOTO);
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException unavailable) {
            camera = null;
        }
        if (camera == null) {
            // no back camera, or the permission is missing
            return;
        }
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        camera.setDisplayOrientation(portrait ? 90 : 0);
        camera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        try {
            if (surfaceReady) {
                camera.setPreviewDisplay(surfaceView.getHolder());
            }
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            lightOn = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            camera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (done || decoding || data == null || callback == null || decoder == null || decoder.isShutdown()) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        if (size == null || data.length < size.width * size.height) {
            return;
        }
        int width = size.width;
        int height = size.height;
        Rect crop = frameBox(width, height);
        decoding = true;
        decoder.execute(() -> {
            try {
                HmsScan[] scans = ScanDecoder.decode(new PlanarYUVLuminanceSource(data, width, height,
                        crop.left, crop.top, crop.width(), crop.height(), false), scanTypes, false);
                if (scans.length > 0 && !done) {
                    done = !continuouslyScan;
                    mainHandler.post(() -> {
                        if (callback != null) {
                            callback.onResult(scans);
                        }
                    });
                }
            } finally {
                decoding = false;
            }
        });
    }

    /**
     * The bounding box (view pixels) in frame pixels; the frame is turned 90 degrees in portrait.
     */
    private Rect frameBox(int width, int height) {
        Rect full = new Rect(0, 0, width, height);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (boundingBox == null || viewWidth <= 0 || viewHeight <= 0) {
            return full;
        }
        Rect box;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            box = new Rect(boundingBox.top * width / viewHeight, (viewWidth - boundingBox.right) * height / viewWidth,
                    boundingBox.bottom * width / viewHeight, (viewWidth - boundingBox.left) * height / viewWidth);
        } else {
            box = new Rect(boundingBox.left * width / viewWidth, boundingBox.top * height / viewHeight,
                    boundingBox.right * width / viewWidth, boundingBox.bottom * height / viewHeight);
        }
        return box.intersect(full) && !box.isEmpty() ? box : full;
    }

    public static class Builder {
        private Activity activity;
        private Rect boundingBox;
        private boolean continuouslyScan = true;
        private int scanTypes;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public Builder setFormat(int format, int... moreFormats) {
            scanTypes = format;
            for (int f : moreFormats) {
                scanTypes |= f;
            }
            return this;
        }

        public RemoteView build() {
            return new RemoteView(this);
        }
    }
}
