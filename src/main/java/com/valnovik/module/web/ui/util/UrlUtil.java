/*
 * Resolves a link against a base url. Surrounding quotes are stripped, and links with a scheme or
 * a leading / are returned unchanged. Otherwise each ../ removes one more path segment from the
 * base before the link is joined on.
 */
package com.valnovik.module.web.ui.util;

import android.net.Uri;

public class UrlUtil {

    public static String makeUrl(String baseUrl, String curUrl) {
        if (curUrl == null || curUrl.length() == 0 || baseUrl == null || baseUrl.length() == 0) {
            return null;
        }
        /*
         *  如果已经包含scheme或者以"/"开头，则直接认为curUrl为绝对路径。
         */
        curUrl = correctFilePath(curUrl);
        if (uriHasSchema(curUrl) || curUrl.startsWith("/")) {
            return curUrl;
        }

        int beLevel = 0;
        int curIndex = curUrl.indexOf("../");
        while (curIndex != -1) {
            beLevel++;
            curUrl = curUrl.substring(curIndex + 3, curUrl.length());
            curIndex = curUrl.indexOf("../");
        }
        curIndex = baseUrl.lastIndexOf('/');
        while (beLevel >= 0) {
            baseUrl = baseUrl.substring(0, curIndex);
            curIndex = baseUrl.lastIndexOf('/');
            beLevel--;

            if (curIndex == -1) break;
        }
        return baseUrl + "/" + curUrl;

    }

    private static String correctFilePath(String filePath) {
        String[] quotes = new String[] {"'", "\""};
        String result = filePath.trim();
        for (String quote : quotes) {
            if (result.startsWith(quote)) {
                result = result.substring(1);
            }
            if (result.endsWith(quote)) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    public static boolean uriHasSchema(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        int mark = url.indexOf('?');
        // Cutting at '?' keeps a colon in the query, as in p.html?t=1:2, from being read as a
        // scheme separator.
        Uri uri = Uri.parse(mark > 0 ? url.substring(0, mark) : url);
        return uri != null && uri.getScheme() != null;
    }
}
