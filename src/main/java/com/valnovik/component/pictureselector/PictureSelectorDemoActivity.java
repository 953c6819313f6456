/*
 * Demonstrates each PictureSelectorManager entry point from one screen. onCreate makes this
 * activity the click listener of twelve buttons, and onClick maps the clicked view id to one
 * manager call. Every call shares the same handling: onResult passes the returned media to
 * showResult, which rewrites tvInfo, and onCancel does nothing, so the previous text stays.
 */
package com.valnovik.component.pictureselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe：图片选择器示例
 */
public class PictureSelectorDemoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shows the latest result. It is bound in onCreate and replaced in full by each showResult
     * call.
     */
    private TextView tvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_selector_demo);
        // tvInfo has to be bound before any button can be clicked, since every result path ends by
        // writing to it.
        tvInfo = findViewById(R.id.tv_info);
        findViewById(R.id.bt_picture).setOnClickListener(this);
        findViewById(R.id.bt_picture1).setOnClickListener(this);
        findViewById(R.id.bt_pictures).setOnClickListener(this);
        findViewById(R.id.bt_video).setOnClickListener(this);
        findViewById(R.id.bt_videos).setOnClickListener(this);
        findViewById(R.id.bt_audio).setOnClickListener(this);
        findViewById(R.id.bt_camera).setOnClickListener(this);
        findViewById(R.id.bt_camera1).setOnClickListener(this);
        findViewById(R.id.bt_camera2).setOnClickListener(this);
        findViewById(R.id.bt_camera3).setOnClickListener(this);
        findViewById(R.id.bt_video_record).setOnClickListener(this);
        findViewById(R.id.bt_audio_record).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each known button id maps to exactly one manager call; an id not listed falls through
        // every branch and nothing happens.
        int viewId = v.getId();
        if (viewId == R.id.bt_picture) {
            // One picture without crop; a count of 1 makes the manager use single-selection mode.
            PictureSelectorManager.selectPicture(PictureSelectorDemoActivity.this, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    showResult(result);
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (viewId == R.id.bt_pictures) {
            // Up to 9 pictures without crop; because the count is above 1, the manager raises the
            // limit instead of forcing single mode.
            PictureSelectorManager.selectPicture(PictureSelectorDemoActivity.this, 9, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    showResult(result);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (viewId == R.id.bt_picture1) {
            // The same limit of 9 with crop set to true, so the manager attaches
            // ImageFileCropEngine and picked images go through the square crop screen.
            PictureSelectorManager.selectPicture(PictureSelectorDemoActivity.this, 9, true, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    showResult(result);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (viewId == R.id.bt_video) {
            // One video; selectVideo forwards to selectVideos with a count of 1, which picks
            // single mode.
            PictureSelectorManager.selectVideo(PictureSelectorDemoActivity.this, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    showResult(result);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (viewId == R.id.bt_videos) {
            // Up to 3 videos in multiple-selection mode, with the limit set to 3.
            PictureSelectorManager.selectVideos(PictureSelectorDemoActivity.this, 3, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    showResult(result);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (viewId == R.id.bt_camera) {
            // The photo is saved under the app's own external files folder CameraImage.
            // getExternalFilesDir returns null when that storage is unavailable, and getPath would
            // then throw here.
            PictureSelectorManager.openCamera(PictureSelectorDemoActivity.this, getExternalFilesDir("CameraImage").getPath(), new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    showResult(result);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (viewId == R.id.bt_camera1) {
            String path = getExternalFilesDir("CameraImage").getPath();
            // The front camera opens through the manager's CameraX screen with no output folder,
            // so the library's default location is used, and there is no crop.
            PictureSelectorManager.openFrontCamera(PictureSelectorDemoActivity.this, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    showResult(result);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (viewId == R.id.bt_camera2) {
            // Rear camera with crop: the photo is saved in CameraImage and then goes through the
            // square crop screen.
            PictureSelectorManager.openCropCamera(PictureSelectorDemoActivity.this, getExternalFilesDir("CameraImage").getPath(), new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    showResult(result);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (viewId == R.id.bt_camera3) {
            // Front camera through the CameraX screen, with crop and the CameraImage folder both
            // set.
            PictureSelectorManager.openFrontCamera(PictureSelectorDemoActivity.this, true, getExternalFilesDir("CameraImage").getPath(), new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    showResult(result);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (viewId == R.id.bt_video_record) {
            // Video recording with no output folder, so the library's default location is used.
            PictureSelectorManager.openVideoRecord(PictureSelectorDemoActivity.this, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    showResult(result);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (viewId == R.id.bt_audio) {
            // One audio file picked from the device's media.
            PictureSelectorManager.selectAudio(PictureSelectorDemoActivity.this, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    showResult(result);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (viewId == R.id.bt_audio_record) {
            // Recording goes to the system recorder app, after the manager has checked or
            // requested RECORD_AUDIO.
            PictureSelectorManager.openAudio(PictureSelectorDemoActivity.this, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    showResult(result);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super, which lets FragmentActivity pass the result on to fragments that
        // called startActivityForResult.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showResult(List<LocalMedia> result) {
        // Builds one line per item with its zero-based index, the item's toString and its path, so
        // an empty list clears the text view.
        StringBuffer pathImg = new StringBuffer();
        for (int n = 0; n < result.size(); n++) {
            pathImg.append("第" + n + "-" + result.get(n).toString() + result.get(n).getPath() + "\n");
        }
        String show = pathImg.toString();
        tvInfo.setText(show);
    }

}
