// Stand-in for the uCrop fork's image engine interface (library not served): the loaders UCropActivity uses.
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface UCropImageEngine {

    /**
     * Shows a thumbnail of one image of the crop list.
     */
    void loadImage(Context context, String url, ImageView imageView);

    /**
     * Loads the image to crop, at most maxWidth by maxHeight, and hands it (or null) to call.
     */
    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);

    interface OnCallbackListener<T> {
        void onCall(T data);
    }
}
