package com.liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

/**
 * Errors of the capture side (camera, permission).
 */
public class LivenessException extends BaseException {
    /**
     * Not final, so specific capture errors such as CameraPermissionException extend it.
     */
    public LivenessException(String message, int code) {
        super(message, code);
    }

    public LivenessException(String message, Throwable cause, int code) {
        super(message, cause, code);
    }
}
