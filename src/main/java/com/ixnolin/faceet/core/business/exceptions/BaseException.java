package com.ixnolin.faceet.core.business.exceptions;

public class BaseException extends Exception {
    /**
     * Returned by getDefaultMessage regardless of the message passed to the constructor.
     */
    private static final String DEFAULT_MESSAGE = "Exception happened during checking liveness";
    /**
     * Subclasses set this in their constructors; it stays false unless they do.
     */
    protected boolean eligibleToShowToUser;
    private final int code;

    public BaseException(String message, int code) {
        super(message);
        this.code = code;
    }

    public BaseException(String message, Throwable throwable, int code) {
        super(message, throwable);
        this.code = code;
    }

    public String getDefaultMessage() {
        return DEFAULT_MESSAGE;
    }

    /**
     * is eligible for show to user if this field is true it means
     * the exception message is logical to show to user otherwise should exception message is for logging.
     *
     * @return Boolean
     */
    public boolean isEligibleToShowToUser() {
        return eligibleToShowToUser;
    }

    /**
     * Numeric error code fixed per subclass.
     */
    public int getCode() {
        return code;
    }
}
