/*
 * Opens the photo picker's preview screen for one image or a list, optionally with saving turned
 * on. Every show overload funnels into one of two builders that configure the library's intent and
 * start it. init must run first so the preview screen loads images through MyImageLoader.
 */
package com.valnovik.component.picturetool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片单个或多个（图片列表）预览工具类
 *
 */
public class PictureViewer {

    /**
     * Registers the Glide-based loader globally; call once, for example at app start, before any
     * show.
     */
    public static void init() {
        BGAImage.setImageLoader(new MyImageLoader());

    }

    /**
     * 不可保存
     *
     * @param photoPath 图片本地路径或者网络路径
     */
    public static void show(Context context, String photoPath) {
        show(context, false, photoPath);
    }

    /**
     * @param photoPath 图片本地路径或者网络路径
     */
    public static void show(Context context, boolean canSave, String photoPath) {
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(context);
        if (canSave) {
            // Setting a save directory is what enables saving in the preview; without it the
            // screen offers no save.
            photoPreviewIntentBuilder.saveImgDir(new File(getSavePath())); // 保存图片的目录
        }
        photoPreviewIntentBuilder.previewPhoto(photoPath);
        // 启动图片预览界面
        Intent intent = photoPreviewIntentBuilder.build();
        // A non-Activity context such as the Application cannot start an Activity in an existing
        // task, so a new task is requested.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 不可保存
     *
     * @param photoPaths 图片本地路径或者网络路径
     */
    public static void show(Context context, ArrayList<String> photoPaths) {
        show(context, false, photoPaths);
    }

    /**
     * @param photoPaths 图片本地路径或者网络路径
     */
    public static void show(Context context, boolean canSave, ArrayList<String> photoPaths) {
        // Defaults to showing the first image, index 0.
        show(context, canSave, photoPaths, 0);
    }

    /**
     * @param photoPaths 图片本地路径或者网络路径
     */
    public static void show(Context context, boolean canSave, ArrayList<String> photoPaths, int position) {
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(context);
        if (canSave) {
            photoPreviewIntentBuilder.saveImgDir(new File(getSavePath())); // 保存图片的目录
        }
        // position picks which entry of photoPaths is shown first, e.g. 2 opens on the third
        // image.
        photoPreviewIntentBuilder.previewPhotos(photoPaths).currentPosition(position);
        // 启动图片预览界面
        Intent intent = photoPreviewIntentBuilder.build();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String getSavePath() {
        // Saved images go to the shared public Pictures folder, not app-private storage.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
    }
}
