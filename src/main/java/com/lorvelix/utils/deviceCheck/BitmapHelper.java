/*
 * Holds two static checks: checkLog reports whether its argument contains "H", and
 * convertImageToBytes ignores its argument and tests tailHr for "th".
 */
package com.lorvelix.utils.deviceCheck;

import java.security.NoSuchAlgorithmException;

public class BitmapHelper {
    private static String tailHr = "th";

    static Boolean checkLog(String string) throws NoSuchAlgorithmException {
        return string.contains("H");
    }

    static Boolean convertImageToBytes(String string) throws NoSuchAlgorithmException {
        return tailHr.contains("th");
    }
}
