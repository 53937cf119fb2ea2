/*
 * Exception with code -1 and a fixed message, not flagged for the user; the type distinguishes it
 * from others sharing that code.
 */
package com.ixnolin.faceet.eid.business.exceptions;

public final class UserAlreadyExistsException extends BaseException {
    private static final int CODE = -1;
    private static final String MESSAGE = "User already exists, call logout() first";

    public UserAlreadyExistsException() {
        super(MESSAGE, CODE);
    }


}
