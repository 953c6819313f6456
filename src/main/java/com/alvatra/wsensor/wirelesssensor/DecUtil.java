/*
 * Rounds a float to 4, 2 or 1 decimal places by formatting it with a DecimalFormat pattern and
 * parsing the text back.
 */
package com.alvatra.wsensor.wirelesssensor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DecUtil {

    /**
     * 保留4位小数
     */
    public static float getDecimalFour(float data) {
        // Locale.ROOT keeps '.' as the separator so Float.valueOf can parse it; rounding is
        // HALF_EVEN, so 3.14159 becomes "3.1416".
        DecimalFormat decimalFormat = new DecimalFormat("#.0000", new DecimalFormatSymbols(Locale.ROOT));
        return Float.valueOf(decimalFormat.format(data));
    }
    /**
     * 保留2位小数
     */
    public static float getDecimaltwo(float data) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.ROOT));
        return Float.valueOf(decimalFormat.format(data));
    }
    /**
     * 保留1位小数
     */
    public static float getDecimalOne(float data) {
        DecimalFormat decimalFormat = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.ROOT));
        return Float.valueOf(decimalFormat.format(data));
    }

}
