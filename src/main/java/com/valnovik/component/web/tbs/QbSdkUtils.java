/*
 * Opens a local file in the QbSdk file reader once the SDK confirms it can handle the file's
 * extension. The reader is closed again when the SDK reports one of the listed close or error
 * messages through the callback. The two-argument form passes an empty extra-info map.
 */
package com.valnovik.component.web.tbs;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.util.HashMap;

/**
 * @Describe 通过QbSdk来查看文件
 */
public class QbSdkUtils {

    /**
     * Callback values that make the reader close, matched by exact, case-sensitive equality.
     */
    private static final String[] QB_CLOSE_TAGS = {
            "filepath error",
            "TbsReaderDialogClosed",
            "default browser",
            "fileReaderClosed"
    };

    public static int openFile(Context context, String uri){
        return openFile(context, uri, new HashMap<String, String>());
    }

    public static int openFile(Context context, String uri,HashMap<String, String> extraInfoMap){
        // 判断是否支持该格式
        if (!QbSdk.isSuportOpenFile(getFileExtension(uri), 2)) {
            // -1 means the extension check failed and nothing was opened; otherwise the result is
            // whatever QbSdk.openFileReader returns.
            return -1;
        }
        return QbSdk.openFileReader(context, uri, extraInfoMap, new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {
                for (String qbCloseTag : QB_CLOSE_TAGS) {
                    if (qbCloseTag.equals(value)){
                        QbSdk.closeFileReader(context);
                        return;
                    }
                }
            }
        });
    }

    /**
     * 获取文件后缀名
     * @param filePath
     * @return java.lang.String 文件后缀名
     */
    private static String getFileExtension(String filePath){
        if (filePath == null || filePath.isEmpty()){
            return "";
        }
        int i = filePath.lastIndexOf('.');
        int j = filePath.lastIndexOf(File.separator);
        // A dot before the last separator belongs to a directory, so "/a.b/file" gives i=3, j=4
        // and no extension, while "/dir/doc.pdf" gives "pdf"; a trailing dot gives an empty
        // string.
        if (i == -1 || j >= i){
            return "";
        }
        return filePath.substring(i + 1);
    }
}
