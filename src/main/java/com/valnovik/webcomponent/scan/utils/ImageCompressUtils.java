/*
 * Turns an image file into Base64 text, either as its raw bytes or after shrinking and JPEG
 * re-encoding it to a Bitmap, byte array or Base64 string. Every compress overload ends in
 * compressToByte(path, size, kb). That method reads only the image bounds, has computeSize pick an
 * integer sample factor from the longer side, and decodes a sampled Bitmap. It then has compress
 * lower the JPEG quality in steps of 10 until the output fits within kb kilobytes. The class keeps
 * no state, and the size and kb arguments are raised to at least DEFAULT_SIZE and DEFAULT_KB.
 */
package com.valnovik.webcomponent.scan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩及base64转换工具
 */
public class ImageCompressUtils {

    //图片默认的最大边长
    private static final int DEFAULT_SIZE = 64;

    //压缩到多少kb以内

    private static final int DEFAULT_KB = 32;

    /**
     * 将图片转为base64
     *
     * @param path 图片文件路径
     * @return base64字符串，失败时为null
     */
    public static String imageToBase64(String path) {
        // A null or empty path gives null here, while compressToBase64 gives an empty string for
        // the same input.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream inputStream = null;
        byte[] data = null;
        String result = null;
        try {
            inputStream = new FileInputStream(path);
            // 读取图片字节数组
            data = new byte[inputStream.available()];
            // The whole file is read into one array sized by available() before it is encoded.
            inputStream.read(data);
            // NO_WRAP yields one unbroken Base64 line, unlike the DEFAULT flag used by the
            // decoders.
            result = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return result;
    }

    public static Bitmap base64ToBitmap(String base64) {
        // Base64.decode throws IllegalArgumentException on text that is not Base64, and
        // decodeByteArray returns null when the bytes are not a decodable image.
        byte[] decode = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }


    /**
     * 图片压缩
     *
     * @param path 图片文件路径
     * @return base64字符串
     */
    public static String compressToBase64(String path) {
        return compressToBase64(path, DEFAULT_SIZE, DEFAULT_KB);
    }

    public static String compressToBase64(String path, int size, int kb) {
        // Callers of this overload get an empty string, never null, for a blank path or an
        // undecodable file.
        String result = "";
        if (path == null || path.isEmpty()) {
            return result;
        }
        byte[] bytes = compressToByte(path, size, kb);
        if (bytes == null || bytes.length == 0) {
            return result;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 图片压缩
     *
     * @param path 图片文件路径
     * @return 压缩后的bitmap
     */
    public static Bitmap compressToBitmap(String path) {
        return compressToBitmap(path, DEFAULT_SIZE, DEFAULT_KB);
    }

    public static Bitmap compressToBitmap(String path, int size, int kb) {
        // The returned Bitmap is decoded from the re-encoded JPEG bytes, so it has the sampled
        // dimensions and the reduced quality.
        byte[] bytes = compressToByte(path, size, kb);
        if (bytes == null) {
            return null;
        }
        InputStream is = new ByteArrayInputStream(bytes);
        return BitmapFactory.decodeStream(is, null, null);
    }

    /**
     * 图片压缩
     *
     * @param path 图片文件路径
     * @return 压缩后的byte数组
     */
    public static byte[] compressToByte(String path) {
        return compressToByte(path, DEFAULT_SIZE, DEFAULT_KB);
    }

    public static byte[] compressToByte(String path, int size, int kb) {
        // 获取bitmap大小 是允许最大大小的多少倍
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated; a value of -1 means the file could not be decoded as an image.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, options);
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        if (actualWidth == -1 || actualHeight == -1) {
            return null;
        }
        // 防止错误的size
        size = Math.max(size, DEFAULT_SIZE);
        // Example: a 1000x600 image with size 64 gives 1000/64 = 15. BitmapFactory rounds
        // inSampleSize down to a power of two, so it decodes at factor 8 and produces 125x75.
        int inSampleSize = computeSize(actualWidth, actualHeight, size);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = inSampleSize;
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // This second decode allocates pixels at the sampled size; it returns null if decoding
        // fails, and compress turns that into a null result.
        Bitmap tagBitmap = BitmapFactory.decodeFile(path, opts);
        // The byte limit is floored the same way, so kb 10 becomes 32.
        return compress(tagBitmap, Math.max(kb, DEFAULT_KB));
    }

    private static int computeSize(int srcWidth, int srcHeight, int size) {
        int inSampleSize = 1;
        // When width equals height the first branch uses the width, so square images are sampled
        // down too.
        if (srcWidth >= srcHeight && srcWidth > size) {
            // Integer division truncates, so the longer side ends up at or just above size, never
            // below it (before power-of-two rounding).
            inSampleSize = srcWidth / size;
        } else if (srcWidth < srcHeight && srcHeight > size) {
            inSampleSize = srcHeight / size;
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    private static byte[] compress(Bitmap bitmap, int kb) {
        if (bitmap == null) {
            return null;
        }
        int quality = 100;
        ByteArrayOutputStream mar = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, mar);
        // The size is measured in whole kilobytes by integer division, so up to kb*1024+1023 bytes
        // passes. For example, 40 KB at quality 100 followed by 30 KB at 90 stops after one
        // re-encode.
        while (mar.toByteArray().length / 1024 > kb) {
            // reset discards the previous encoding, so each pass measures only the latest JPEG
            // output.
            mar.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, mar);
        }
        return mar.toByteArray();
    }
}
