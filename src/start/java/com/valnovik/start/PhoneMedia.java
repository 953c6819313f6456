package com.valnovik.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The phone's pictures, camera app, sound recorder and audio player, which Robolectric lacks: a
 * media store (MediaStoreStandIn), a camera app that answers IMAGE_CAPTURE and VIDEO_CAPTURE by
 * writing the photo or video the user takes to the output the app gave, a recorder that answers
 * RECORD_SOUND_ACTION with the recording, and a player that plays the local files it can read.
 * Holds none of the app's logic.
 */
class PhoneMedia {
    private PhoneMedia() {
    }

    static void install(Application app) {
        MediaStoreStandIn.install();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera2";
        camera.activityInfo.name = "com.android.camera.CaptureActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        ResolveInfo recorder = new ResolveInfo();
        recorder.activityInfo = new ActivityInfo();
        recorder.activityInfo.packageName = "com.android.soundrecorder";
        recorder.activityInfo.name = "com.android.soundrecorder.SoundRecorder";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), recorder);
        // Robolectric decodes no audio: a readable sound file plays for one second.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                isSound(app, ReflectionHelpers.getField(source, "dataSource"))
                        ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
    }

    /** Whether the source starts as a sound file the phone plays: WAVE, MPEG-4, MP3, Ogg or AMR. */
    private static boolean isSound(Application app, String source) {
        Uri uri = Uri.parse(source);
        byte[] head = new byte[12];
        try (InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
                ? new java.io.FileInputStream(uri.getPath())
                : app.getContentResolver().openInputStream(uri)) {
            if (in == null || in.read(head) < head.length) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        String text = new String(head, java.nio.charset.StandardCharsets.ISO_8859_1);
        return text.startsWith("RIFF") && text.endsWith("WAVE") || text.startsWith("ftyp", 4)
                || text.startsWith("ID3") || (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0
                || text.startsWith("OggS") || text.startsWith("#!AMR");
    }

    /**
     * The photo step: a picture the user took earlier, width x height (a colour gradient), saved
     * as JPEG under DCIM/Camera and known to the media store.
     */
    static Uri photo(Application app, String name, int width, int height) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            picture(width, height).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return uri;
    }

    private static Bitmap picture(int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width;
            int y = i / width;
            pixels[i] = Color.rgb(255 * x / width, 255 * y / height, (x * y) % 256);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * A camera app given an output (EXTRA_OUTPUT) writes the photo or video there and answers
     * without data: what it took is the file at the answer's uri.
     */
    static void takePicture(Application app, Intent request, Intent answer) {
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null || answer.getData() == null) {
            return;
        }
        try (InputStream in = app.getContentResolver().openInputStream(answer.getData());
             OutputStream out = app.getContentResolver().openOutputStream(output)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        answer.setData(null);
    }
}
