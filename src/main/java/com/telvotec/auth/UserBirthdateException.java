/*
 * Error for a wrong user birthdate, with its own user message in ErrorStringMapper.
 */
package com.telvotec.auth;

public final class UserBirthdateException extends NetworkException {
    public UserBirthdateException() {
        super("User Birthdate is wrong.");
    }
}
