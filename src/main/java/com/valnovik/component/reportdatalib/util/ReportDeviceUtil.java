package com.valnovik.component.reportdatalib.util;

import android.os.Build;

/**
 * Device naming for reports.
 */
public class ReportDeviceUtil {

    /** Maker and model, e.g. "Google Pixel 4". */
    public static String getDeviceName() {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        if (maker.isEmpty() || model.toLowerCase().startsWith(maker.toLowerCase())) {
            return model;
        }
        return maker + " " + model;
    }
}
