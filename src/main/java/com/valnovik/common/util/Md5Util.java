package com.valnovik.common.util;

import com.valnovik.xhttp.utils.DigestUtils;

/**
 * MD5 of a string as hex, handed on to DigestUtils.
 */
public class Md5Util {

    public static String md5(String str) {
        return DigestUtils.md5(str);
    }
}
