/*
 * Error for an unreachable server, code 21, marked as fit to show the user; unlike its siblings
 * here it is not final.
 */
package com.ixnolin.faceet.core.business.exceptions;

public class ServerUnreachableException extends BaseException {
    private static final int CODE = 21;
    private static final String MESSAGE = "Server is unreachable or down";

    public ServerUnreachableException() {
        super(MESSAGE, CODE);
        eligibleToShowToUser = true;
    }
}
