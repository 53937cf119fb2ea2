package com.helpers;

import com.liveness.LivenessException;

public final class CameraException extends LivenessException {
    /**
     * Adds no behaviour; it only gives camera failures their own LivenessException type.
     */
    public CameraException(String message, Throwable cause, int code) {
        super(message, cause, code);
    }
}
