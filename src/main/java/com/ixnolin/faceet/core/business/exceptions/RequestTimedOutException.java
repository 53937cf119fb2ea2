/*
 * Error for a timed-out request, with code 19 and marked as fit to show the user.
 */
package com.ixnolin.faceet.core.business.exceptions;

public final class RequestTimedOutException extends BaseException {
    private static final String MESSAGE = "Request timed out";
    private static final int CODE = 19;

    public RequestTimedOutException() {
        super(MESSAGE, CODE);
        eligibleToShowToUser = true;
    }
}
