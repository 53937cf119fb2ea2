package com.liveness;

public final class CameraPermissionException extends LivenessException {
    public CameraPermissionException() {
        super("Camera permission is needed", 4);
        // The flag marks this message as one that may be shown to the user.
        eligibleToShowToUser = true;
    }
}
