/*
 * Normalizes phone numbers to the local leading-zero form and checks that the result looks like an
 * 11-digit mobile number.
 */
package com.telvotec.auth;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public abstract class PhoneUtils {

    /**
     * Example: "+98 912-345 6789" loses spaces and dashes to become "+989123456789", drops "+98"
     * to become "9123456789", and gains a leading zero: "09123456789".
     */
    public static String normalizePhone(@Nullable String phone) {
        if (phone == null || phone.isEmpty()) {
            return phone;
        }
        String countryCode = "98".replace("00", "").replace("+", "");
        phone = phone.replaceAll("[ ()-]", "");
        if (phone.startsWith("00" + countryCode)) {
            phone = phone.replaceFirst("00" + countryCode, "");
        } else if (phone.startsWith("+" + countryCode)) {
            phone = phone.replaceFirst("\\+" + countryCode, "");
        }
        if (phone.startsWith("9")) {
            phone = "0" + phone;
        }
        return phone;
    }

    public static boolean isValidMobile(@Nullable String mobile) {
        return mobile != null && mobile.length() == 11 && mobile.startsWith("0") && TextUtils.isDigitsOnly(mobile);
    }

}
