// Part of the HMS Scan Kit stand-in (not served): decodes with ZXing core in place of the native kit.
package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

final class ScanDecoder {

    private ScanDecoder() {
    }

    static HmsScan[] decode(Bitmap bitmap, int scanTypes, boolean multi) {
        if (bitmap == null) {
            return new HmsScan[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels), scanTypes, multi);
    }

    /**
     * scanTypes 0 reads every format ZXing knows. Tries a local then a global threshold.
     */
    static HmsScan[] decode(LuminanceSource source, int scanTypes, boolean multi) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = formats(scanTypes);
        if (!formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Binarizer[] binarizers = {new HybridBinarizer(source), new GlobalHistogramBinarizer(source)};
        for (Binarizer binarizer : binarizers) {
            BinaryBitmap image = new BinaryBitmap(binarizer);
            try {
                Result[] results = multi
                        ? new GenericMultipleBarcodeReader(reader).decodeMultiple(image, hints)
                        : new Result[]{reader.decode(image, hints)};
                return toScans(results);
            } catch (NotFoundException ignored) {
                // try the next binarizer
            } finally {
                reader.reset();
            }
        }
        return new HmsScan[0];
    }

    private static List<BarcodeFormat> formats(int scanTypes) {
        // Only QR, Data Matrix and PDF417 bits map to ZXing formats, while the real kit defines
        // more code types. A mask holding none of these three bits gives an empty list, so decode
        // then reads every format ZXing knows.
        List<BarcodeFormat> formats = new ArrayList<>();
        if ((scanTypes & HmsScan.QRCODE_SCAN_TYPE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if ((scanTypes & HmsScan.DATAMATRIX_SCAN_TYPE) != 0) {
            formats.add(BarcodeFormat.DATA_MATRIX);
        }
        if ((scanTypes & HmsScan.PDF417_SCAN_TYPE) != 0) {
            formats.add(BarcodeFormat.PDF_417);
        }
        return formats;
    }

    private static HmsScan[] toScans(Result[] results) {
        HmsScan[] scans = new HmsScan[results.length];
        for (int i = 0; i < results.length; i++) {
            Result r = results[i];
            scans[i] = new HmsScan(r.getText(), type(r.getBarcodeFormat()), border(r.getResultPoints()), 1.0);
        }
        return scans;
    }

    private static int type(BarcodeFormat format) {
        switch (format) {
            case DATA_MATRIX:
                return HmsScan.DATAMATRIX_SCAN_TYPE;
            case PDF_417:
                return HmsScan.PDF417_SCAN_TYPE;
            // Any format other than Data Matrix or PDF417, including one-dimensional barcodes read
            // when every format is allowed, is reported as QR. The real kit reports each code's
            // own type.
            default:
                return HmsScan.QRCODE_SCAN_TYPE;
        }
    }

    /**
     * Bounding box of the points the reader located (finder patterns or corners).
     */
    private static Rect border(ResultPoint[] points) {
        Rect rect = new Rect();
        if (points == null || points.length == 0) {
            return rect;
        }
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            if (p == null) {
                continue;
            }
            left = Math.min(left, p.getX());
            top = Math.min(top, p.getY());
            right = Math.max(right, p.getX());
            bottom = Math.max(bottom, p.getY());
        }
        if (left <= right) {
            rect.set((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
        }
        return rect;
    }
}
