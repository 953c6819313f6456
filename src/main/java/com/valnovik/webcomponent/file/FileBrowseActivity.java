/*
 * Lets the user pick a file, starting from the external storage root, and returns its absolute
 * path as the "path" extra with RESULT_OK. FileBridgeHandler reads that extra in onActivityResult.
 */
package com.valnovik.webcomponent.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import com.valnovik.common.view.CommonTitleBar;
import com.valnovik.component.filemanager.FileManagerView;

public class FileBrowseActivity extends FragmentActivity {
    private CommonTitleBar commonTitle;
    private FileManagerView fileBrowse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_browse);
        commonTitle = findViewById(R.id.common_title);
        commonTitle.setTitle("文件浏览");
        // The title-bar back button closes the screen without setting a result, so the caller gets
        // no path.
        commonTitle.setOnBackClick(v -> {
            finish();
        });

        fileBrowse = findViewById(R.id.file_browse);
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        fileBrowse.setRootDir(absolutePath);
        fileBrowse.setOnFileClickListener(file -> {
            String path = file.getAbsolutePath();
            Intent intent = new Intent();
            // The result must be set before finish so the "path" extra reaches the caller together
            // with RESULT_OK.
            intent.putExtra("path", path);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // System back steps back inside the file browser while it can, and closes the screen only
        // once the browser cannot go back.
        if (fileBrowse.canGoBack()) {
            fileBrowse.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
