// Stand-in for zxinglibrary's CaptureActivity (not served): a camera preview (android.hardware.Camera)
// whose frames are decoded with ZXing core. Result: "codedContent" (text) and "codedBitmap" (path of
// the decoded frame as JPEG); config under "zxingConfig".
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private ZxingConfig config;
    private SurfaceView surfaceView;
    private Camera camera;
    private boolean surfaceReady;
    private volatile boolean decoding;
    private volatile boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config == null) {
            config = new ZxingConfig();
        }
        // Unlike the library's capture screen, which draws a scan-frame overlay and offers
        // flashlight and album controls, this stub shows only the bare camera preview with no
        // overlay or buttons.
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException unavailable) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, "相机不可用", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        camera.setDisplayOrientation(portrait ? 90 : 0);
        camera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        decoder.shutdownNow();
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
        if (done || decoding || data == null || decoder.isShutdown()) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        if (size == null || data.length < size.width * size.height) {
            return;
        }
        int width = size.width;
        int height = size.height;
        decoding = true;
        decoder.execute(() -> {
            try {
                Rect box = new Rect(0, 0, width, height);
                if (!config.isFullScreenScan()) {
                    int side = Math.min(width, height) * 5 / 8;
                    box.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
                }
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                        box.left, box.top, box.width(), box.height(), false);
                Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
                if (!done) {
                    done = true;
                    String path = saveFrame(data, width, height);
                    runOnUiThread(() -> deliver(result.getText(), path));
                }
            } catch (NotFoundException notYet) {
                // no code in this frame
            } finally {
                decoding = false;
            }
        });
    }

    private String saveFrame(byte[] nv21, int width, int height) {
        File file = new File(getCacheDir(), System.currentTimeMillis() + "_zxing.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            new YuvImage(nv21, ImageFormat.NV21, width, height, null)
                    .compressToJpeg(new Rect(0, 0, width, height), 90, out);
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void deliver(String text, String path) {
        Intent data = new Intent();
        data.putExtra("codedContent", text);
        if (path != null) {
            data.putExtra("codedBitmap", path);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
