/*
 * Helpers for H5 resource files: formatting a byte count as a short size label, deleting one file
 * by path, and clearing stale files from the local resource directory while keeping the unzipped
 * resource directory.
 */
package com.valnovik.component.h5updatelib.util;

import android.content.Context;

import com.valnovik.component.h5updatelib.H5FilePath;

import java.io.File;
import java.util.Locale;

public class H5FileUtils {
    private static String tag = H5FileUtils.class.getSimpleName();

    /**
     * 将字节数转换成适合内存大小的：如果超过1024字节，就转换为单位更大的
     */
    public static String byte2FitMemorySize(final long byteNum) {
        // Thresholds are 2^10, 2^20 and 2^30. %.0f rounds half up, so 1536 bytes gives 1.5 and
        // then "2KB", and 1023 bytes stays "1023B". A negative count returns a message string
        // instead of throwing.
        if (byteNum < 0) {
            return "shouldn't be less than zero!";
        } else if (byteNum < 1024) {
            return String.format(Locale.getDefault(), "%.0fB", (double) byteNum);
        } else if (byteNum < 1048576) {
            return String.format(Locale.getDefault(), "%.0fKB", (double) byteNum / 1024);
        } else if (byteNum < 1073741824) {
            return String.format(Locale.getDefault(), "%.0fMB", (double) byteNum / 1048576);
        } else {
            return String.format(Locale.getDefault(), "%.0fGB", (double) byteNum / 1073741824);
        }
    }

    /**
     * 根据路径删除文件
     */
    public static boolean deleteFile(String path){
        File file = new File(path);
        if (file.exists()){
         return  file.delete();
        }
        // The result is false both when the file is missing and when File.delete fails, so callers
        // cannot tell the two cases apart.
        return false;
    }

    public static void deleteOldResourceFile(Context context, Integer version){

        File localStorageResourceDir = new File(H5FilePath.getLocalStorageResourcePath(context));

        //删除旧资源文件（保留解压目录）
        if (!localStorageResourceDir.exists()){
            return;
        }

        // listFiles returns null when the path is not a readable directory, in which case nothing
        // is deleted.
        File[] oldFiles = localStorageResourceDir.listFiles();

        if (oldFiles == null) return;

        File  newFile = new File(H5FilePath.getUnzipResrouceLocalStoragePath(context));

        // Nothing is removed unless the unzipped resource directory exists.
        if (!newFile.exists()){
            return;
        }

        for (int i = 0; i < oldFiles.length; i++){

            // Entries are matched against the unzip directory by simple name only.
            if (oldFiles[i].exists() && !oldFiles[i].getName().equals(newFile.getName())) {
                File  file = oldFiles[i];
                // Only plain files directly inside the directory are deleted. Subdirectories,
                // including the unzip directory, are left untouched and are not recursed into.
                if (file.isFile()) {
                    file.delete();
                }
            }
        }

    }

}
