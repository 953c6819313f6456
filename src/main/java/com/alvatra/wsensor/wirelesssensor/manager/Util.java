/*
 * Translates CollectTag values into longer collection-type names through one stateless static
 * method.
 */
package com.alvatra.wsensor.wirelesssensor.manager;

import android.text.TextUtils;

public class Util {
    /**
     * 将采集标识转换为采集类型，波形标识原样返回，未知标识返回空串
     */
    public static String getCollectType(String collectType) {
        // Null and empty input both return an empty string, the same result as an unknown tag.
        if (TextUtils.isEmpty(collectType)) {
            return "";
        }
        // Matching is exact and case-sensitive: "DIS" becomes "COLLECTION_TYPE_DISPLACEMENT", but
        // "dis" reaches the final else and returns an empty string.
        if (TextUtils.equals(collectType, CollectTag.TMP)) {
            collectType = "COLLECTION_TYPE_TMP";
        } else if (TextUtils.equals(collectType, CollectTag.REV)) {
            collectType = "COLLECTION_TYPE_REV";
        } else if (TextUtils.equals(collectType, CollectTag.SPEED)) {
            collectType = "COLLECTION_TYPE_SPEED";
        } else if (TextUtils.equals(collectType, CollectTag.DIS)) {
            collectType = "COLLECTION_TYPE_DISPLACEMENT";
        } else if (TextUtils.equals(collectType, CollectTag.ACC)) {
            collectType = "COLLECTION_TYPE_ACCELERATION";
        } else if (TextUtils.equals(collectType, CollectTag.ACC_WAVE)
                || TextUtils.equals(collectType, CollectTag.SPEED_WAVE)
                || TextUtils.equals(collectType, CollectTag.DIS_WAVE)) {
        } else {
            collectType = "";
        }
        return collectType;
    }
}
