/*
 * Wraps the picture selector library in static one-call methods for picking images, videos and
 * audio and for capturing photos, video and sound. Each method creates a selector on the given
 * activity, sets mime type, selection mode, Glide loader, output folder and crop engine as asked,
 * and ends with forResult, which opens the screen and later hands the media to the listener.
 * Shorter overloads forward to the fullest one with default values: count 1, no crop and a null
 * folder. Two intercept listeners swap in a CameraX front-camera screen and the system sound
 * recorder.
 */
package com.valnovik.component.pictureselector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.luck.lib.camerax.SimpleCameraX;
import com.luck.picture.lib.basic.PictureSelectionCameraModel;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCameraInterceptListener;
import com.luck.picture.lib.interfaces.OnRecordAudioInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.permissions.PermissionResultCallback;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.luck.picture.lib.utils.ToastUtils;

/**
 * @describe：图片选择器
 */
public class PictureSelectorManager {
    //选择图片
    public static final int SELECT_PICTURE = 10001;
    //打开照相机
    public static final int OPEN_CAMERA = 10006;
    //选择视频
    public static final int SELECT_VIDEO = 10003;
    //视频录制
    public static final int OPEN_VIDEO_RECORD = 10007;
    //语音选择
    public static final int SELECT_AUDIO = 10005;
    //语音录制
    public static final int OPEN_AUDIO = 10008;

    /**
     * 选择图片
     */
    public static void selectPicture(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        // Defaults to one picture without crop.
        selectPicture(activity, 1, false, listener);
    }

    /**
     * 选择图片并裁剪
     */
    public static void selectCropPicture(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        // One picture with crop; ImageFileCropEngine fixes the crop frame at 1:1.
        selectPicture(activity, 1, true, listener);
    }

    /**
     * 选择图片
     *
     * @param maxNum 最多选取的图片数量
     */
    public static void selectPicture(Activity activity, int maxNum, OnResultCallbackListener<LocalMedia> listener) {
        // Several pictures without crop.
        selectPicture(activity, maxNum, false, listener);
    }

    /**
     * 选择图片
     *
     * @param maxNum            最多选取的图片数量
     * @param crop              是否裁剪
     */
    public static void selectPicture(Activity activity, int maxNum, boolean crop, OnResultCallbackListener<LocalMedia> listener) {
        // The model is only configured until forResult at the end launches it, so every setting
        // has to come before that call.
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine());
        // A count above 1 only sets the limit and leaves the library's selection mode as it is. 1
        // or less, including 0 or a negative count, switches to single selection: 9 allows nine
        // pictures, 1 gives single mode.
        if (maxNum > 1) {
            //图片多选
            pictureSelectionModel.setMaxSelectNum(maxNum);
        } else {
            //图片单选
            pictureSelectionModel.setSelectionMode(SelectModeConfig.SINGLE);
        }
        // With crop, ImageFileCropEngine receives the picked images and opens the uCrop screen for
        // them.
        if (crop) {
            //图片裁剪
            pictureSelectionModel.setCropEngine(new ImageFileCropEngine());
        }
        // Enables image preview and turns off full-screen preview mode; forResult starts the
        // gallery and later calls onResult or onCancel on the listener.
        pictureSelectionModel.isPreviewImage(true)
                .isPreviewImage(true)
                .isPreviewFullScreenMode(false)
                .forResult(listener);
    }

    /**
     * 选择视频
     *
     * @param activity
     * @param listener
     */
    public static void selectVideo(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        // A single video follows the same path with a count of 1.
        selectVideos(activity, 1, listener);
    }

    /**
     * 选择视频
     *
     * @param activity
     * @param listener
     */
    public static void selectVideos(Activity activity, int maxNum, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(GlideEngine.createGlideEngine());
        // Unlike selectPicture, both branches set the mode explicitly, and the limit is then
        // applied in either case, so single mode also gets a maximum of maxNum.
        if (maxNum > 1) {
            //视频多选
            pictureSelectionModel.setSelectionMode(SelectModeConfig.MULTIPLE);
        } else {
            //视频单选
            pictureSelectionModel.setSelectionMode(SelectModeConfig.SINGLE);
        }
        pictureSelectionModel.setMaxSelectNum(maxNum)
                .forResult(listener);

    }

    /**
     * 选择语音
     *
     * @param listener
     */
    public static void selectAudio(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        // Audio is always picked one item at a time.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofAudio())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(listener);
    }

    /**
     * 打开照相机
     *
     * @param listener 相机到相册来回获取图片
     */
    public static void openCamera(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        // A null folder leaves the choice of save location to the library.
        openCamera(activity, null, listener);
    }

    /**
     * 打开照相机并裁剪——直接保存路径
     *
     * @param activity
     * @param outputCameraDir 保存路径
     * @param listener        相机到相册来回获取图片
     */
    public static void openCropCamera(Activity activity, String outputCameraDir, OnResultCallbackListener<LocalMedia> listener) {
        // Rear camera, the given folder and crop.
        openCamera(activity, true, outputCameraDir, listener);
    }

    /**
     * 打开照相机——直接保存路径
     *
     * @param activity
     * @param outputCameraDir 保存路径
     * @param listener        相机到相册来回获取图片
     */
    public static void openCamera(Activity activity, String outputCameraDir, OnResultCallbackListener<LocalMedia> listener) {
        // Rear camera, the given folder and no crop.
        openCamera(activity, false, outputCameraDir, listener);
    }

    /**
     * Shared body of the rear-camera overloads; it uses the library's own camera screen for
     * images.
     */
    public static void openCamera(Activity activity, boolean crop, String outputCameraDir, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelectionCameraModel pictureSelectionCameraModel = PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage());
        // TextUtils.isEmpty is true for both null and an empty string, so either one keeps the
        // library's default folder.
        if (!TextUtils.isEmpty(outputCameraDir)) {
            pictureSelectionCameraModel.setOutputCameraDir(outputCameraDir);
        }
        if (crop) {
            //图片裁剪
            pictureSelectionCameraModel.setCropEngine(new ImageFileCropEngine());
        }
        // Opens the camera; the captured item, cropped if asked, is delivered to the listener.
        pictureSelectionCameraModel.forResult(listener);
    }

    /**
     * 打开照相机——直接保存路径--默认调转到前置摄像头
     *
     * @param activity
     * @param listener 相机到相册来回获取图片
     */
    public static void openFrontCamera(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        // Front camera with no folder and no crop.
        openFrontCamera(activity, null, listener);
    }

    /**
     * 打开照相机--默认调转到前置摄像头
     *
     * @param activity
     * @param listener 相机到相册来回获取图片
     */
    public static void openCropFrontCamera(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        // Front camera with crop and the default folder.
        openFrontCamera(activity, true, null, listener);
    }


    /**
     * 打开照相机——直接保存路径--默认调转到前置摄像头
     *
     * @param activity
     * @param outputCameraDir 保存路径
     * @param listener        相机到相册来回获取图片
     */
    public static void openFrontCamera(Activity activity, String outputCameraDir, OnResultCallbackListener<LocalMedia> listener) {
        // Front camera with the given folder and no crop.
        openFrontCamera(activity, false, outputCameraDir, listener);
    }

    /**
     * 打开照相机--默认调转到前置摄像头
     *
     * @param activity
     * @param crop            是否裁剪
     * @param outputCameraDir 保存路径
     * @param listener        相机到相册来回获取图片
     */
    public static void openFrontCamera(Activity activity, boolean crop, String outputCameraDir, OnResultCallbackListener<LocalMedia> listener) {
        // Same setup as openCamera, except that the intercept listener below replaces the
        // library's camera: it receives the mode and request code from the selector and starts a
        // CameraX screen instead.
        PictureSelectionCameraModel pictureSelectionCameraModel = PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage());
        //采用CameraX自定义相机界面
        pictureSelectionCameraModel.setCameraInterceptListener(new OnCameraInterceptListener() {
            @Override
            public void openCamera(Fragment fragment, int cameraMode, int requestCode) {
                // The CameraX screen is configured afresh on each launch: auto rotation, the mode
                // handed over by the selector, 50 as the video frame rate, 5 * 1024 * 1024 =
                // 5242880 as the video bit rate, recording time display, manual focus and touch
                // zoom.
                SimpleCameraX camera = SimpleCameraX.of();
                camera.isAutoRotation(true);
                camera.setCameraMode(cameraMode); //设置相机模式
                camera.setVideoFrameRate(50); //设置录制帧速率
                camera.setVideoBitRate(5 * 1024 * 1024); //设置录制视频码率
                camera.isDisplayRecordChangeTime(true);//开启显示录制视频变化的时间
                camera.isManualFocusCameraPreview(true);//开启手动对焦
                camera.isZoomCameraPreview(true); // 开启绑定预览view触摸缩放
                // Glide loads the captured item's preview inside the camera screen.
                camera.setImageEngine((context, url, imageView) -> {
                    Glide.with(context).load(url).into(imageView);
                });
                // Sets the initial lens to the front camera, which is what separates this method
                // from openCamera.
                camera.setCameraAroundState(true);//开启前置摄像
                // Started from the selector's fragment with its request code, so the capture
                // returns to the selector, which passes it on to the listener.
                camera.start(fragment.requireActivity(), fragment, requestCode);
            }
        });
        // The same null-or-empty rule as openCamera keeps the default folder.
        if (!TextUtils.isEmpty(outputCameraDir)) {
            pictureSelectionCameraModel.setOutputCameraDir(outputCameraDir);
        }
        if (crop) {
            //图片裁剪
            pictureSelectionCameraModel.setCropEngine(new ImageFileCropEngine());
        }
        pictureSelectionCameraModel.forResult(listener);
    }

    /**
     * 视频录制
     *
     * @param activity
     * @param listener
     */
    public static void openVideoRecord(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        openVideoRecord(activity, null, listener);
    }

    /**
     * 视频录制-直接保存路径
     *
     * @param activity
     * @param outputCameraDir 保存录制路径
     * @param listener
     */
    public static void openVideoRecord(Activity activity, String outputCameraDir, OnResultCallbackListener<LocalMedia> listener) {
        // Video capture uses the library's own recorder, and only the output folder is optional.
        PictureSelectionCameraModel pictureSelectionCameraModel = PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofVideo());
        if (!TextUtils.isEmpty(outputCameraDir)) {
            pictureSelectionCameraModel.setOutputCameraDir(outputCameraDir);
        }
        pictureSelectionCameraModel.forResult(listener);
    }

    /**
     * 语音录制
     *
     * @param listener
     */
    public static void openAudio(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        openAudio(activity, null, listener);
    }

    /**
     * 语音录制-直接保存路径
     *
     * @param outputCameraDir
     * @param listener
     */
    public static void openAudio(Activity activity, String outputCameraDir, OnResultCallbackListener<LocalMedia> listener) {
        // For audio capture, the intercept listener below replaces the library's recorder with the
        // system sound recorder.
        PictureSelectionCameraModel pictureSelectionCameraModel = PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofAudio());
        //系统调启录音机
        pictureSelectionCameraModel.setRecordAudioInterceptListener(new OnRecordAudioInterceptListener() {
            @Override
            public void onRecordAudio(Fragment fragment, int requestCode) {
                // If RECORD_AUDIO is already held, recording starts at once; otherwise it is
                // requested, and recording starts only in onGranted, while onDenied does nothing.
                String[] recording = new String[]{Manifest.permission.RECORD_AUDIO};
                if (PermissionChecker.isCheckSelfPermission(fragment.getContext(), recording)) {
                    startRecordSoundAction(fragment, requestCode);
                } else {
                    PermissionChecker.getInstance().requestPermissions(fragment, new String[]{Manifest.permission.RECORD_AUDIO
                    }, new PermissionResultCallback() {
                        @Override
                        public void onGranted() {
                            startRecordSoundAction(fragment, requestCode);
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }
        });
        if (!TextUtils.isEmpty(outputCameraDir)) {
            // For audio the folder is set through setOutputAudioDir, not through the camera folder
            // setter used by the other capture methods.
            pictureSelectionCameraModel.setOutputAudioDir(outputCameraDir);
        }
        pictureSelectionCameraModel.forResult(listener);
    }

    /**
     * 启动录音机
     *
     * @param fragment
     * @param requestCode
     */
    private static void startRecordSoundAction(Fragment fragment, int requestCode) {
        // resolveActivity checks that some installed app handles the record-sound action, because
        // starting an intent with no handler throws ActivityNotFoundException.
        Intent recordAudioIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if (recordAudioIntent.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
            // Started from the selector's fragment with the selector's request code, so the
            // recording returns to the selector.
            fragment.startActivityForResult(recordAudioIntent, requestCode);
        } else {
            // With no recorder app available, a toast is shown and the listener gets no result
            // from this attempt.
            ToastUtils.showToast(fragment.getContext(), "The system is missing a recording component");
        }
    }

    /**
     * Global Cut Cache
     */
    public void clearCache(Context context) {
        // 清空全部缓存目录
        PictureFileUtils.deleteAllCacheDirFile(context);
    }

    /**
     * Global Cut Cache
     *
     * @param isImage true清除图片缓存，false清除视频缓存
     */
    public void clearImageCache(Context context, boolean isImage) {
        // true clears the image cache folder and false the video cache folder; as an instance
        // method, it needs a PictureSelectorManager object to call it.
        PictureFileUtils.deleteCacheDirFile(context, isImage ? SelectMimeType.ofImage() : SelectMimeType.ofVideo());
    }
}
