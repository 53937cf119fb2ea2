/*
 * Exception with code 5 and a fixed message; it leaves the show-to-user flag false.
 */
package com.ixnolin.faceet.eid.business.exceptions;

public final class KeyExpiredException extends BaseException {
    private static final int CODE = 5;
    private static final String MESSAGE = "Key expired";

    public KeyExpiredException() {
        super(MESSAGE, CODE);
    }
}
