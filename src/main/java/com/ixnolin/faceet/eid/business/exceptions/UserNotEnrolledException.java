/*
 * Exception with code -1 and a fixed message, not flagged for the user; only its type separates it
 * from others sharing that code.
 */
package com.ixnolin.faceet.eid.business.exceptions;

public class UserNotEnrolledException extends BaseException {
    private static final int CODE = -1;
    private static final String MESSAGE = "User not enroled, call enroll() first";

    public UserNotEnrolledException() {
        super(MESSAGE, CODE);
    }
}
