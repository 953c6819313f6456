/*
 * Converts camera frames into NV21 bytes and then into upright ARGB bitmaps.
 * yuv420ThreePlanesToNV21 copies a YUV_420_888 Image into a tightly packed NV21 array, and
 * getBitmap decodes that layout pixel by pixel with integer arithmetic. getBitmap then applies the
 * frame metadata's rotation. Both methods are static and keep no state between calls.
 */
package com.valnovik.component.hmsscan.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;

import com.valnovik.component.hmsscan.bean.FrameMetadata;

import java.nio.ByteBuffer;

/**
 * Turns camera frames (YUV_420_888 planes) into NV21 bytes and upright bitmaps.
 */
public class BitmapUtils {

    /**
     * Y plane first, then V and U interleaved, each read with its plane's row and pixel stride.
     */
    public static byte[] yuv420ThreePlanesToNV21(Image.Plane[] planes, int width, int height) {
        int ySize = width * height;
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        // NV21 is a full-size luma block followed by a quarter-size block of chroma pairs, so
        // 640x480 gives 307200 + 2*320*240 = 460800 bytes, 1.5 times the pixel count.
        byte[] nv21 = new byte[ySize + 2 * chromaWidth * chromaHeight];

        ByteBuffer y = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        int pos = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Reading by row and pixel stride skips any padding the planes carry, so the
                // output has no gaps.
                nv21[pos++] = y.get(row * yRowStride + col * yPixelStride);
            }
        }

        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int uRowStride = planes[1].getRowStride();
        int uPixelStride = planes[1].getPixelStride();
        int vRowStride = planes[2].getRowStride();
        int vPixelStride = planes[2].getPixelStride();
        for (int row = 0; row < chromaHeight; row++) {
            for (int col = 0; col < chromaWidth; col++) {
                // V comes before U in each pair because that is the NV21 order getBitmap reads
                // back.
                nv21[pos++] = v.get(row * vRowStride + col * vPixelStride);
                nv21[pos++] = u.get(row * uRowStride + col * uPixelStride);
            }
        }
        return nv21;
    }

    /**
     * An ARGB bitmap of the NV21 frame, turned by the metadata's rotation.
     */
    public static Bitmap getBitmap(byte[] nv21, FrameMetadata metadata) {
        int width = metadata.getWidth();
        int height = metadata.getHeight();
        int ySize = width * height;
        int[] argb = new int[ySize];
        for (int row = 0; row < height; row++) {
            // Two luma rows share one chroma row of (width & ~1) bytes, and (col & ~1) points both
            // columns of a pair at the same V,U bytes, so columns 4 and 5 both read offset 4.
            int uvRow = ySize + (row >> 1) * (width & ~1);
            for (int col = 0; col < width; col++) {
                // Luma below 16 is floored at 0, so Y=16 with neutral chroma gives black.
                int yValue = Math.max((nv21[row * width + col] & 0xff) - 16, 0);
                int uvIndex = uvRow + (col & ~1);
                int v = 0;
                int u = 0;
                // When the pair would run past the array, chroma stays 0, which is neutral, and
                // the pixel comes out gray.
                if (uvIndex + 1 < nv21.length) {
                    v = (nv21[uvIndex] & 0xff) - 128;
                    u = (nv21[uvIndex + 1] & 0xff) - 128;
                }
                // The coefficients are scaled by 1024 and the right shift by 10 divides that back,
                // so Y=235 gives 1192*219 >> 10 = 254 with u=v=0.
                int y1192 = 1192 * yValue;
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        if (metadata.getRotation() == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(metadata.getRotation());
        // With 90 or 270 degrees the new bitmap comes back with width and height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
