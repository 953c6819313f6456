/*
 * Adapts the photo picker library's image-loading hooks to Glide, so preview screens load,
 * download, pause and resume images through Glide. The display method fills an ImageView and
 * reports only successful loads to the caller's delegate. The download method first asks for
 * storage permission, then decodes the image to a Bitmap and hands it, or a failure, to its
 * delegate. The pause and resume methods stop and restart the Glide requests tied to a given
 * Activity.
 */
package com.valnovik.component.picturetool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGABaseAdapterUtil;
import cn.bingoogolapple.photopicker.imageloader.BGAImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.valnovik.component.permissionlib.CompatPermissionUtils;

/**
 * 实现 BGAImageLoader 接口，使用 Glide 加载图片
 */
public class MyImageLoader extends BGAImageLoader {

    @Override
    public void display(final ImageView imageView, String url, int placeholderRes, int errorRes, int width, int height, final DisplayDelegate delegate) {
        // The resolved path is captured in a final local so the listener can report the same
        // string the request actually loaded.
        final String finalPath = getPath(url);
        // The request is tied to the view's Activity, so Glide stops it with that screen;
        // dontAnimate skips the fade so the placeholder swaps straight to the image.
        RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity(imageView))
                .load(finalPath)
                .placeholder(placeholderRes)
                .error(errorRes)
                .override(width, height)
                .dontAnimate();
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                // Returning false lets Glide carry on and show the error drawable; the delegate is
                // not told about failures here.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                if (delegate != null) {
                    delegate.onSuccess(imageView, finalPath);
                }
                // False again leaves Glide to set the drawable on the ImageView itself after the
                // delegate has been notified.
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void download(final String url, final DownloadDelegate delegate) {
        // Loading starts only inside the permission callback, so nothing is fetched until the user
        // answers the storage request.
        CompatPermissionUtils.requestStorage((allGranted, grantedList, deniedList, permanentDeniedList) -> {
            if (allGranted) {
                final String path = getPath(url);

                // The application context is used so the download is not cancelled when the
                // calling screen is destroyed.
                Glide.with(BGABaseAdapterUtil.getApp())
                        .asBitmap()
                        .load(path)
                        .into(new CustomTarget<Bitmap>() {
                            // Nothing is kept from the bitmap outside the callbacks, so there is
                            // nothing to release when the target is cleared.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                if (delegate != null) {
                                    delegate.onFailed(path);
                                }
                            }


                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (delegate != null) {
                                    delegate.onSuccess(path, resource);
                                }
                            }
                        });

            } else {
                // On a denied permission the delegate gets a message string rather than a path, so
                // onFailed callers cannot assume the argument is a URL.
                if (delegate != null) {
                    delegate.onFailed("权限授权失败！");
                }
            }
        });
    }

    @Override
    public void pause(Activity activity) {
        Glide.with(activity).pauseRequests();
    }

    @Override
    public void resume(Activity activity) {
        // The recursive variant also resumes requests owned by child fragments of the Activity,
        // not just the Activity's own.
        Glide.with(activity).resumeRequestsRecursive();
    }


}
