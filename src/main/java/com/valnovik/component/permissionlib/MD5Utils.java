/*
 * Static MD5 hex digest that only delegates to DigestUtils.md5.
 */
package com.valnovik.component.permissionlib;

import com.valnovik.xhttp.utils.DigestUtils;

/**
 * MD5 摘要（十六进制）
 */
public class MD5Utils {

    private MD5Utils() {
    }

    public static String md5(String text) {
        return DigestUtils.md5(text);
    }
}
