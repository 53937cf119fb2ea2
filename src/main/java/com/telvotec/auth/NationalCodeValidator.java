/*
 * Checks a ten-digit national code. The first nine digits are weighted 10 down to 2 and the sum is
 * taken modulo 11. A remainder below 2 must equal the last digit; otherwise 11 minus the remainder
 * must. For example, "1234567891" sums to 210, giving remainder 1 and expected check digit 1, so
 * it is valid.
 */
package com.telvotec.auth;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public abstract class NationalCodeValidator {

    public static final List<String> INVALID_NATIONAL_CODES = Arrays.asList(
        "0000000000", "1111111111", "2222222222", "3333333333", "4444444444", "5555555555",
        "6666666666", "7777777777", "8888888888", "9999999999"
    );

    public static boolean isValidNationalCode(String code) {
        // Repeated digits are rejected explicitly because they pass the checksum: "1111111111"
        // sums to 54, remainder 10, check digit 1. A null code passes this check and then throws
        // in the pattern match.
        if (INVALID_NATIONAL_CODES.contains(code)) return false;
        // Requires exactly ten digits.
        if (!Pattern.matches("^[0-9]{10}$", code)) return false;

        // weighted sum of the first nine digits, checked against the last digit modulo 11
        final int[] weights = {10, 9, 8, 7, 6, 5, 4, 3, 2};
        int total = 0;
        for (int i = 0; i < weights.length; i++) {
            // The regex guarantees ten ASCII digits, so each single-character parse cannot fail.
            total += Integer.parseInt(String.valueOf(code.charAt(i))) * weights[i];
        }

        final int lastDigit = Integer.parseInt(String.valueOf(code.charAt(9)));
        final int remainder = total % 11;

        return (remainder < 2 && lastDigit == remainder)
                || (remainder >= 2 && 11 - remainder == lastDigit);
    }
}
