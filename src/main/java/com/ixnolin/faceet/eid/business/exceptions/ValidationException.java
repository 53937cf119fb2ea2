/*
 * Carries the caller's message with code 6, flagged as eligible to show to the user.
 */
package com.ixnolin.faceet.eid.business.exceptions;

public class ValidationException extends BaseException {
    private static final int CODE = 6;

    public ValidationException(String message) {
        super(message, CODE);
        eligibleToShowToUser = true;
    }
}
