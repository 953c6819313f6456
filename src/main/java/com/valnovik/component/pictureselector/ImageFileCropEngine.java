/*
 * Supplies the crop step for the picture selector. When asked to crop, it builds square uCrop
 * options in the selector's colours, gives uCrop a Glide-backed image loader, and opens the crop
 * screen from the given fragment, so the result comes back under the given request code.
 */
package com.valnovik.component.pictureselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.CropFileEngine;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.util.ArrayList;

/**
 * @describe：图片裁剪
 */
public class ImageFileCropEngine implements CropFileEngine {

    /**
     * 开启裁剪
     *
     * @param fragment        当前Activity/Fragment
     * @param srcUri          原图地址
     * @param destinationUri  新图地址
     * @param dataSource      相册返回图片集合
     * @param requestCode     请求code需要
     */
    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        // The fragment must be attached here, because its context is what resolves the colour
        // resources read in buildOptions.
        UCrop.Options options = buildOptions(fragment.getContext());
        // The gallery's list of picked items is passed along with the source and destination, and
        // the multi-image crop options set in buildOptions apply to it.
        UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
        uCrop.withOptions(options);
        uCrop.setImageEngine(new UCropImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                // Thumbnails are decoded at a fixed 180x180 whatever the view size, which keeps
                // small previews cheap.
                Glide.with(context).load(url).override(180, 180).into(imageView);
            }
            @Override
            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                // The bitmap is capped at the size uCrop asks for, and call always gets an answer:
                // the bitmap on success and null on failure, so the receiving side must accept
                // null.
                Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        call.onCall(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        call.onCall(null);
                    }

                    // No reference to the bitmap is kept beyond onResourceReady, so there is
                    // nothing to release when Glide clears the target.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        });
        // requireActivity throws if the fragment is detached; passing the fragment routes the crop
        // result to it with requestCode.
        uCrop.start(fragment.requireActivity(), fragment, requestCode);
    }

    /**
     * 配制UCrop
     */
    private UCrop.Options buildOptions(Context context) {
        UCrop.Options options = new UCrop.Options();
        // With bottom controls hidden, the user cannot change the 1:1 ratio set below, while the
        // frame and grid stay visible; GIF and WebP are left uncropped, and when several images
        // are cropped none is skipped.
        options.setHideBottomControls(true);//如果想切换比例
        options.setShowCropFrame(true);//裁剪框 可移动大小
        options.setShowCropGrid(true);//裁剪框内方格
        options.withAspectRatio(1, 1);//设置裁剪框比例
        options.isCropDragSmoothToCenter(false);//图片在裁剪框中恒定
        options.isForbidCropGifWebp(true);//gif图片不裁剪
        options.isForbidSkipMultipleCrop(false);//裁剪多张图片的时候 不跳过一些（包括gif图片）
        //设置裁剪图片的最大填充倍数  就是裁剪是图片可以显示的波动倍数  倍数越大不仅不会看到裁剪框 甚至看不到整张图片 只能区域部分来回移动
        options.setMaxScaleMultiplier(100);
        // All three colours come from the selector library's resources, so the crop screen matches
        // the picker's look.
        options.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
        options.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
        options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
        return options;
    }
}
