package com.valnovik.component.h5updatelib.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.File;

/**
 * Checks a downloaded resource package against the MD5 the update info gives.
 */
public class Md5Utils {

    public static boolean checkMd5(String path, String md5) {
        return checkMd5(new File(path), md5);
    }

    /**
     * True when the file exists and its MD5 equals the given hex string, ignoring case. An empty
     * expected MD5 never matches.
     */
    public static boolean checkMd5(File file, String md5) {
        if (file == null || !file.isFile() || TextUtils.isEmpty(md5)) {
            return false;
        }
        return md5.trim().equalsIgnoreCase(EncryptUtils.encryptMD5File2String(file));
    }
}
