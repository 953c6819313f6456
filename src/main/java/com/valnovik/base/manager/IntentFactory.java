/*
 * Opens a file in another app through an ACTION_VIEW intent with a given MIME type. The video and
 * image helpers just pass their type to openViewByPath, and TYPE is the Android package archive
 * type.
 */
package com.valnovik.base.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.valnovik.base.R;

import java.io.File;

public class IntentFactory {


    public static String TYPE = "application/vnd.android.package-archive";
    public static String TYPE_IMAGE = "image/*";
    public static String TYPE_VIDEO = "video/*";


    public static void openVideoByPath(Context context, String path) {
        openViewByPath(context, path, TYPE_VIDEO);
    }

    public static void openImageByPath(Context context, String path) {
        openViewByPath(context, path, TYPE_IMAGE);
    }

    public static void openViewByPath(Context context, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上

            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context,
                    context.getString(R.string.authorities),
                    file);
            intent.setDataAndType(contentUri, type);

        } else {//7.0以下
            intent.setDataAndType(Uri.fromFile(file), type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
