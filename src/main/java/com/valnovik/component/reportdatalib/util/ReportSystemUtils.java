/*
 * Reads device, locale, screen and network facts for a report, each call querying the system
 * afresh. The methods that take a Context go through system services and replace a missing service
 * or name with "" or "NONE".
 */
package com.valnovik.component.reportdatalib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * System and network facts for the device part of a report.
 */
public class ReportSystemUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** Android version, e.g. "11". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceSystem() {
        return "Android";
    }

    /** Language and country, e.g. "zh-CN". */
    public static String getSystemLanguage() {
        // A BCP 47 tag built from the default locale, so a script or variant, when set, also
        // appears in it.
        return Locale.getDefault().toLanguageTag();
    }

    /** Screen size in pixels, e.g. "1080*2340". */
    public static String getResolutionPower() {
        // The system resources' display metrics, not those of an activity window.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /** Throws SecurityException without READ_PHONE_STATE (callers catch it). */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getImei needs API level 26 or later.
        return manager == null ? "" : manager.getImei();
    }

    /** The mobile network operator's name, "" without one. */
    public static String getNetOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without telephony gives no manager and so yields "".
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** "WIFI", "MOBILE", "ETHERNET", "OTHER" or "NONE". */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return "NONE";
        }
        try {
            // getActiveNetwork needs API level 23; without an active network no capabilities come
            // back, reported as "NONE".
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (capabilities == null) {
                return "NONE";
            }
            // The order of the checks decides for a network with several transports: Wi-Fi wins
            // over cellular, and cellular over Ethernet.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "WIFI";
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "MOBILE";
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return "ETHERNET";
            }
            return "OTHER";
        } catch (SecurityException e) {
            return "NONE";
        }
    }
}
