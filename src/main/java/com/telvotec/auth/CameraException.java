package com.telvotec.auth;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

/**
 * The camera could not be opened or could not take the picture; 10 is its code.
 */
public final class CameraException extends BaseException {

    /**
     * Every constructor uses code 10; only the message and the cause differ.
     */
    public CameraException() {
        super("Camera failed", 10);
    }

    public CameraException(String message) {
        super(message, 10);
    }

    public CameraException(Throwable cause) {
        super("Camera failed", cause, 10);
    }
}
