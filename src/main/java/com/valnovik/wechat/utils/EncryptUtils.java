package com.valnovik.wechat.utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Digests for WeChat requests, as lower-case hex.
 */
public class EncryptUtils {

  /**
   * WeChat card signature: the values in dictionary order, joined, SHA1.
   */
  public static String sha1(List<String> values) {
    List<String> sorted = new ArrayList<>(values);
    Collections.sort(sorted);
    StringBuilder joined = new StringBuilder();
    for (String value : sorted) {
      joined.append(value);
    }
    return com.blankj.utilcode.util.EncryptUtils
        .encryptSHA1ToString(joined.toString().getBytes(StandardCharsets.UTF_8))
        .toLowerCase(Locale.US);
  }

  public static String md5(byte[] data) {
    return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(data).toLowerCase(Locale.US);
  }
}
