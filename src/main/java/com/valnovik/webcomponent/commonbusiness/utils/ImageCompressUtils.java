/*
 * Converts images between files, Bitmaps and Base64 text and shrinks them. compressBySize picks a
 * power-of-two sample size from the decoded bounds so the longest side fits a limit.
 * compressByLength lowers JPEG quality in steps of ten until the encoded bytes fit a kilobyte cap.
 * The deprecated compressToBitmap chain runs the first and then the second, and compressToByte and
 * compressToBase64 re-encode that result. compressByQuality instead writes a JPEG copy into the
 * app cache and returns its path. Failures return null, or an empty string from compressToBase64,
 * after printing the stack trace.
 */
package com.valnovik.webcomponent.commonbusiness.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressUtils {

    /**
     * 将图片文件使用Base64编码转换成字符串
     *
     * @param path 图片文件路径
     * @return base64编码后的字符串
     */
    public static String imageToBase64(String path) {
        // A null or empty path returns null without touching the file system, and any read error
        // below also leaves result null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        FileInputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            // NO_WRAP keeps the output on one line with no line breaks.
            result = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    // Closed in finally so the stream is released whether encoding succeeded or
                    // threw.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 将Bitmap转换成Base64字符串
     *
     * @param bit bitmap图片
     * @return bitmap对应的Base64字符串
     */
    public static String bitmapToBase64(Bitmap bit) {
        // Stays null if encoding throws, including when bit is null, because the
        // NullPointerException is caught below.
        String string = null;
        ByteArrayOutputStream bStream = null;
        try {
            bStream = new ByteArrayOutputStream();
            // The output is always JPEG at quality 100, so transparency is lost and the bytes can
            // be larger than the source file.
            bit.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
            byte[] bytes = bStream.toByteArray();
            string = Base64.encodeToString(bytes, Base64.NO_WRAP);
            bStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * base64 转图片
     */
    public static Bitmap base64ToBitmap(String base64) {
        // BitmapFactory returns null when the decoded bytes do not form a decodable image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }


    /**
     * 指定尺寸压缩图片
     *
     * @param maxSize 每边最大长度
     * @return 压缩后的Bitmap
     */
    public static Bitmap compressBySize(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes bounds only, filling outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // The decoder leaves the sizes at -1 when the file is missing or not an image, and that
        // case ends here with null.
        if (width == -1 || height == -1) {
            return null;
        }
        int size = calculateCompressRatio(width, height, maxSize);
        final BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The second pass decodes real pixels and skips rows and columns by the computed factor: a
        // factor of 4 keeps one pixel in four along each side.
        newOpts.inSampleSize = size;
        newOpts.inDither = true;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap result = BitmapFactory.decodeFile(path, newOpts);
        return result;
    }

    /**
     * 计算压缩率
     */
    private static int calculateCompressRatio(int originalWidth, int originalHeight, int maxSize) {
        // Example: 4000x3000 with maxSize 1000 gives ratio (3999/1000)+1 = 4, already a power of
        // two, so the result is 4. With 3000x2000, ratio is 3, highestOneBit gives 2, and that is
        // doubled to 4.
        int maxLen = Math.max(originalWidth, originalHeight);
        if (maxLen <= maxSize) {
            return 1;
        }
        // Ceiling division in integers, so the longest side divided by the factor never exceeds
        // maxSize; maxSize must be above zero or this division throws.
        int ratio = (maxLen - 1) / maxSize + 1;
        // Rounds up to the next power of two because BitmapFactory treats inSampleSize as a power
        // of two; rounding down would leave the image over the limit.
        int size = Integer.highestOneBit(ratio);
        if (size < ratio) {
            size <<= 1;
        }
        // The fallback to 1 covers a non-positive result, such as ratio 0 or a shift that
        // overflows.
        return size > 0 ? size : 1;
    }


    /**
     * 指定大小压缩图片
     *
     * @param maxKb 指定最大图片大小 Kb
     * @return 压缩后的Bitmap
     */
    public static Bitmap compressByLength(String path, int maxKb) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // decodeFile returns null for a file that is not an image, and the overload below turns
        // that into null.
        Bitmap btmBmp = BitmapFactory.decodeFile(path);
        return compressByLength(btmBmp, maxKb);
    }

    /**
     * 指定大小压缩图片
     *
     * @param btmBmp Bitmap
     * @param maxKb  指定最大图片大小
     * @return 压缩后的Bitmap
     */
    public static Bitmap compressByLength(Bitmap btmBmp, int maxKb) {
        if (btmBmp == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        btmBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Whatever the caller passes, the cap is at most 50 KB; larger requests are lowered to 50.
        maxKb = Math.min(maxKb, 50);
        // Integer division by 1024 rounds down, so with maxKb 50 anything up to 52223 bytes
        // passes. Quality steps through 100, 90, ..., 10, 0. After 0 the next step is -10, which
        // writes once more at 0 and stops even if the result is still over the cap.
        while (baos.toByteArray().length / 1024 > maxKb) {
            // reset makes each attempt replace the previous encoding instead of appending to it.
            baos.reset();
            quality -= 10;
            if (quality < 0) {
                btmBmp.compress(Bitmap.CompressFormat.JPEG, 0, baos);
                break;
            }
            btmBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The JPEG bytes are decoded back into a Bitmap, so the result shows the quality loss, but
        // its in-memory size is not bounded by maxKb.
        Bitmap newBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
        return newBitmap;
    }


    /**
     * 根据质量压缩
     *
     * @return 图片地址
     */
    public static String compressByQuality(String path, int quality) {
        String resultPath = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // Output goes to an Images folder under the internal app cache; mkdirs does no harm when
        // the folder already exists.
        String directory = PathUtils.getInternalAppCachePath() + "/Images";
        File dir = new File(directory);
        dir.mkdirs();

        String suffix = FileUtils.getFileExtension(path);
        // The name is the current time in milliseconds plus the source extension, although the
        // content written below is always JPEG.
        String fileName = System.currentTimeMillis() + "." + suffix;
        File destFile = new File(dir, fileName);

        // Clamps quality to 1..100: 150 becomes 100, and 0 or any negative value becomes 1.
        quality = Math.max(Math.min(quality, 100), 1);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            // A null bitmap from an undecodable source throws here and is caught, leaving
            // resultPath null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            // The decoded bitmap is recycled once written and must not be used afterwards.
            bitmap.recycle();
            resultPath = destFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultPath;
    }

    //=============================================================================

    /**
     * 图片指定最大尺寸（各边最长），大小的压缩方法
     *
     * @param maxSize 指定最大尺寸
     * @param maxKb   指定最大图片大小（kb）
     */
    @Deprecated
    public static Bitmap compressToBitmap(String path, int maxSize,
                                          int maxKb) {
        // If compressBySize returns null, compressByLength also returns null, so the whole chain
        // yields null.
        Bitmap sizeBmp = compressBySize(path, maxSize);
        Bitmap lengthBmp = compressByLength(sizeBmp, maxKb);
        return lengthBmp;
    }

    //默认参数的压缩
    @Deprecated
    public static Bitmap compressToBitmap(String path) {
        // Defaults: longest side at most 50 pixels and at most 50 KB.
        return compressToBitmap(path, 50, 50);
    }

    /**
     * Re-encodes the compressed bitmap at quality 100, so the returned bytes can exceed maxKb even
     * though the bitmap came from an encoding under it.
     */
    @Deprecated
    public static byte[] compressToByte(String path, int maxSize,
                                        int maxKb) {
        byte[] byteArray = null;
        Bitmap bitmap = compressToBitmap(path, maxSize, maxKb);
        if (bitmap != null) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byteArray = bos.toByteArray();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return byteArray;
    }

    /**
     * Decodes exactly like base64ToBitmap; despite the name, no compression takes place.
     */
    @Deprecated
    public static Bitmap compressBase64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }

    /**
     * 图片压缩并用base64编码
     *
     * @param path 待压缩图片路径
     * @return 压缩后的base64
     */
    @Deprecated
    public static String compressToBase64(String path) {
        // Unlike imageToBase64, empty input and every failure give an empty string rather than
        // null.
        if (path == null || path.isEmpty()) {
            return "";
        }
        String result = "";
        byte[] image = compressToByte(path, 50, 50);
        if (image != null && image.length != 0) {
            result = Base64.encodeToString(image, Base64.NO_WRAP);
        }
        return result;
    }

}
