/*
 * Resolves a possibly relative file path against a base URL. Quoted input is unwrapped, paths with
 * a scheme or a leading slash are returned unchanged, and each "../" removes one more directory
 * from the base.
 */
package com.valnovik.webcomponent.commonbusiness.utils;

import android.net.Uri;

/**
 * Url 工具类
 */
public class UrlUtil {
    /**
     * Trims, then strips at most one single quote from each end, then one double quote. For 'x'
     * wrapped in double quotes, the single-quote pass finds nothing and the result is 'x'.
     */
    private static String correctFilePath(String filePath) {
        String ret = filePath.trim();
        String [] quotations = {"'", "\""};
        for (String quotation : quotations) {
            if (ret.startsWith(quotation)) ret = ret.substring(1);
            if (ret.endsWith(quotation)) ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    /**
     * Determines if the URI contains a protocol specifier.
     * @return true if a protocol is found, false otherwise
     */
    public static boolean uriHasSchema(String uri) {
        if (uri == null || uri.length() == 0) return false;
        // Only the text before '?' is parsed, so a scheme-like value inside the query does not
        // count; a '?' at index 0 is left in place.
        int qmIndex = uri.indexOf('?');
        if (qmIndex > 0) uri = uri.substring(0, qmIndex);
        Uri _uri = Uri.parse(uri);
        return _uri != null && _uri.getScheme() != null;
    }

    /**
     * 构建相对路径
     * @param base 基础路径
     * @param filePath 需要拼接到基础路径的路径
     */
    public static String makeUrl(String base, String filePath) {
        if (filePath == null || filePath.length() == 0) return null;
        if (base == null || base.length() == 0) return null;
        String url = correctFilePath(filePath);
        if (uriHasSchema(url) || url.startsWith("/")) return url;
        int level = 0;
        // Each "../" found anywhere in the path is dropped together with everything before it and
        // counted as one level.
        int index = url.indexOf("../");
        while (index != -1) {
            level += 1;
            index += 3;
            url = url.substring(index, url.length());
            index = url.indexOf("../");
        }
        int lastPathSeparatorIndex = base.lastIndexOf('/');
        while (level >= 0) {
            base = base.substring(0, lastPathSeparatorIndex);
            lastPathSeparatorIndex = base.lastIndexOf('/');
            level -= 1;
            if (lastPathSeparatorIndex == -1) {
                break;
            }
        }
        return base + "/" + url;
    }
}
