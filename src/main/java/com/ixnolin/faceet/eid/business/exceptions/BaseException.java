/*
 * Base for the app's exceptions: each carries a numeric code and a flag, false by default, that
 * subclasses set when the message may be shown to the user.
 */
package com.ixnolin.faceet.eid.business.exceptions;

public class BaseException extends Exception {
    private static final String DEFAULT_MESSAGE = "Exception happened during process";
    private final int code;
    /**
     * Protected so subclass constructors can set it after calling super.
     */
    protected boolean eligibleToShowToUser;

    public BaseException(String message, int code) {
        super(message);
        this.code = code;
    }

    public BaseException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;

    }

    public int getCode() {
        return code;
    }

    public boolean isEligibleToShowToUser() {
        return eligibleToShowToUser;
    }

    /**
     * Returns the same fixed text whatever message the exception was built with.
     */
    public String getDefaultMessage() {
        return DEFAULT_MESSAGE;
    }
}
