package com.valnovik.common.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device and system facts read from android.os.Build and the telephony service.
 */
public class SystemUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceProduct() {
        return Build.PRODUCT;
    }

    /**
     * The device's primary CPU ABI.
     */
    public static String getDeviceCPU() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceBoard() {
        return Build.BOARD;
    }

    public static String getDeviceHost() {
        return Build.HOST;
    }

    public static String getDeviceHardware() {
        return Build.HARDWARE;
    }

    /**
     * The build id (Build.ID).
     */
    public static String getDeviceId() {
        return Build.ID;
    }

    public static String getDeviceFingerPrint() {
        return Build.FINGERPRINT;
    }

    public static String getSystemDevice() {
        return Build.DEVICE;
    }

    /**
     * Android version, e.g. "10".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * All ABIs the system supports, comma separated.
     */
    public static String getSystemSupportAbi() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    /**
     * API level, e.g. "29".
     */
    public static String getSystemVersionCode() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Name of the current network operator, "" when unknown.
     */
    public static String getNetOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getNetworkOperatorName() == null) {
            return "";
        }
        return tm.getNetworkOperatorName();
    }
}
