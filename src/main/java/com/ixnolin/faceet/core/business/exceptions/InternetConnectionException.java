/*
 * Error for a missing internet connection, with code 20 and marked as fit to show the user.
 */
package com.ixnolin.faceet.core.business.exceptions;

public final class InternetConnectionException extends BaseException {
    private static final int CODE = 20;
    private static final String MESSAGE = "No internet connection";

    public InternetConnectionException() {
        super(MESSAGE, CODE);
        eligibleToShowToUser = true;
    }
}
