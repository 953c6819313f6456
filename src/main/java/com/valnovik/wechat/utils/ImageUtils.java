package com.valnovik.wechat.utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Image helpers of the WeChat share, handed on to utilcode's ImageUtils.
 */
public class ImageUtils {

  public static boolean isImage(String filePath) {
    return com.blankj.utilcode.util.ImageUtils.isImage(filePath);
  }

  /**
   * The file's bitmap, sampled down to fit maxWidth x maxHeight; null when it can't be read.
   */
  public static Bitmap getBitmap(File file, int maxWidth, int maxHeight) {
    return com.blankj.utilcode.util.ImageUtils.getBitmap(file, maxWidth, maxHeight);
  }
}
