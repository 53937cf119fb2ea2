/*
 * Wraps an underlying cause with code 3 and a fixed message, flagged as eligible to show to the
 * user.
 */
package com.ixnolin.faceet.eid.business.exceptions;

public final class PKIException extends BaseException {
    private static final int CODE = 3;
    private static final String MESSAGE = "Exception happened in PKI process";

    public PKIException(Throwable cause) {
        super(MESSAGE, cause, CODE);
        eligibleToShowToUser = true;
    }

}
