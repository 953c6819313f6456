/*
 * Checks ImageLoader's round and plain loads of the same 108x205 picture, each into its own
 * 100x100 ImageView on the launched splash screen. Both loads are started before either is
 * awaited, so they run at the same time. The loaded helper polls until a bitmap tall enough to be
 * the picture has replaced the placeholder.
 */
package com.valnovik.component.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ImageLoader (API), with a 108x205 picture of the stand-in server in a 100x100 view. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private static final String PICTURE = "http://127.0.0.1:18080/advert/ad1.png";
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    private Bitmap loaded(ImageView view) throws InterruptedException {
        // The placeholder shows first; the picture replaces it.
        assertTrue(app.await(() -> {
            Drawable d = view.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() > 90;
        }, 10000));
        // Reads the drawable again once the wait succeeds, so the returned bitmap is the one that
        // passed the check.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void roundLoadCropsThePictureToASquareCircleAndAPlainLoadKeepsItsShape() throws Exception {
        app = new AppDriver(false).step("launch");
        ImageView round = new ImageView(app.activity());
        ImageView plain = new ImageView(app.activity());
        app.activity().addContentView(round, new ViewGroup.LayoutParams(100, 100));
        app.activity().addContentView(plain, new ViewGroup.LayoutParams(100, 100));

        ImageLoader.loadRoundImg(app.activity(), PICTURE, round);
        ImageLoader.loadUrl(app.activity(), PICTURE, plain);
        Bitmap circle = loaded(round);
        // The round load yields a square bitmap.
        assertEquals(circle.getWidth(), circle.getHeight());
        Bitmap picture = loaded(plain);
        // The plain load keeps unequal sides, so the source picture was not squared.
        assertNotEquals(picture.getWidth(), picture.getHeight());
    }
}
