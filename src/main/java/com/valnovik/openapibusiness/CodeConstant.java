/*
 * Integer status codes for a disabled user and a disabled device.
 */
package com.valnovik.openapibusiness;

public class CodeConstant {
    public static Integer USER_DISABLED = 9004;
    public static Integer DEVICE_DISABLED = 9007;
}
