package com.valnovik.start;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * MediaStore.Images.Media as Android has it: getBitmap decodes the picture at the URI, where
 * Robolectric's own shadow answers a blank 100 x 100 bitmap whatever the URI holds.
 */
@Implements(MediaStore.Images.Media.class)
public class PictureShadow {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        try (InputStream in = cr.openInputStream(url)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not a picture: " + url);
            }
            return bitmap;
        }
    }
}
