/*
 * Computes an MD5 hex string over one or more strings fed in sequence.
 */
package com.valnovik.xhttp.utils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    /**
     * MD5 of all arguments concatenated, as hex without leading zeros.
     */
    public static String md5(String... args) {
        MessageDigest messageDigest = null;
        String md5 = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            for (String arg : args) {
                // Arguments are fed in order as UTF-8, so md5("ab", "c") equals md5("abc"); a null
                // argument throws NullPointerException.
                messageDigest.update(arg.getBytes(Charset.forName("UTF-8")));
            }
            // Signum 1 reads the digest as non-negative, so the hex has no minus sign and can be
            // under 32 characters.
            BigInteger bi = new BigInteger(1, messageDigest.digest());
            md5 = bi.toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Null when MD5 is unavailable.
        return md5;
    }

}
