package com.valnovik.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Size;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;

/**
 * The phone's back camera (with a flash unit) and front camera, which Robolectric's device lacks:
 * CameraX (camera2) finds them and opens them. Robolectric's camera delivers no frames, so codes
 * reach the scanners as pictures the user has (codePicture) through the picker, and a still capture
 * is the picture the lenses see (Capture).
 */
class PhoneCamera {
    private PhoneCamera() {
    }

    static void install(Application app) {
        seen = null;
        lens(app, "0", CameraCharacteristics.LENS_FACING_BACK, true);
        lens(app, "1", CameraCharacteristics.LENS_FACING_FRONT, false);
    }

    private static void lens(Application app, String id, int facing, boolean flash) {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics c = shadowOf(camera);
        c.set(CameraCharacteristics.LENS_FACING, facing);
        c.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        c.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        c.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[] {CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        c.set(CameraCharacteristics.SENSOR_ORIENTATION, facing == CameraCharacteristics.LENS_FACING_BACK ? 90 : 270);
        c.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1920, 1080));
        // HAL formats private, YUV 420 and blob (JPEG), from the sensor's size down to the screen's
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (int format : new int[] {0x22, 0x23, 0x21}) {
            for (Size size : new Size[] {new Size(1920, 1080), new Size(640, 480), new Size(320, 240)}) {
                sizes.addOutputSize(format, size);
            }
        }
        c.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera(id, camera);
    }

    /** What the lenses see: the newest photo step's picture (null before the first). */
    private static Uri seen;

    static void see(Uri picture) {
        seen = picture;
    }

    /**
     * CameraX's still capture to a file: Robolectric's camera gives no frames, so the picture taken
     * is what the lens sees, mirrored when the capture asks for it (a front lens), saved as JPEG.
     */
    @Implements(ImageCapture.class)
    public static class Capture {
        @Implementation
        protected void takePicture(ImageCapture.OutputFileOptions options, Executor executor,
                                   ImageCapture.OnImageSavedCallback callback) {
            File file = options.getFile();
            try {
                if (seen == null) {
                    throw new IOException("the lens sees nothing");
                }
                // decoded as Android decodes the picture at a URI (PictureShadow)
                Bitmap view = MediaStore.Images.Media.getBitmap(
                        RuntimeEnvironment.getApplication().getContentResolver(), seen);
                if (options.getMetadata().isReversedHorizontal()) {
                    int width = view.getWidth();
                    int[] pixels = new int[width * view.getHeight()];
                    view.getPixels(pixels, 0, width, 0, 0, width, view.getHeight());
                    for (int row = 0; row < pixels.length; row += width) {
                        for (int x = 0; x < width / 2; x++) {
                            int left = pixels[row + x];
                            pixels[row + x] = pixels[row + width - 1 - x];
                            pixels[row + width - 1 - x] = left;
                        }
                    }
                    view = Bitmap.createBitmap(pixels, width, view.getHeight(), Bitmap.Config.ARGB_8888);
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    view.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
            } catch (IOException e) {
                executor.execute(() -> callback.onError(
                        new ImageCaptureException(ImageCapture.ERROR_FILE_IO, e.getMessage(), e)));
                return;
            }
            executor.execute(() -> callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(file))));
        }
    }

    /**
     * The qr step: a picture the user has, a QR code holding text (none when text is empty), saved
     * as PNG under Pictures and known to the media store (PhoneMedia).
     */
    static Uri codePicture(Application app, String name, String text) throws WriterException, IOException {
        int size = 240;
        BitMatrix code = text.isEmpty() ? null
                : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, code != null && code.get(x, y) ? 0 : 0xffffff);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            ImageIO.write(image, "png", out);
        }
        return uri;
    }
}
