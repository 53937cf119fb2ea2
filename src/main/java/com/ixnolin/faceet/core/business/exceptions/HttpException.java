/*
 * Network failure error with code 6; only the constructor that wraps a cause marks it as fit to
 * show the user.
 */
package com.ixnolin.faceet.core.business.exceptions;

public final class HttpException extends BaseException {
    private static final String MESSAGE = "Some errors happened in network connectivity";
    private static final int CODE = 6;

    public HttpException() {
        super(MESSAGE, CODE);
    }

    public HttpException(Throwable throwable) {
        super(MESSAGE, throwable, CODE);
        eligibleToShowToUser = true;
    }
}
