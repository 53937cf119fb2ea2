/*
 * Catch-all error for unknown failures, with code 9 and marked as fit to show the user.
 */
package com.ixnolin.faceet.core.business.exceptions;

public final class InternalException extends BaseException {
    private static final String MESSAGE = "Some unknown errors happened";
    private static final int CODE = 9;

    public InternalException() {
        super(MESSAGE, CODE);
        eligibleToShowToUser = true;
    }
}
