/*
 * NetworkException subtype with a fixed message saying the national code and the phone are
 * unrelated.
 */
package com.telvotec.auth;

public final class NationalCodePhoneMismatchException extends NetworkException {
    public NationalCodePhoneMismatchException() {
        super("National code and phone number is not related");
    }
}
