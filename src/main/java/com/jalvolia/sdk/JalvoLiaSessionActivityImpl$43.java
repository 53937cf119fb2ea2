/*
 * Pushes capture settings to CameraSettings when run. It takes the resolution value from
 * DisplayUtils.resolutionMode, the capture mode from CaptureMode.current() and the timeout from
 * the session timer customization.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$43 implements Runnable {
    JalvoLiaSessionActivityImpl$43() {
    }

    @Override
    public final void run() {
        CameraSettings.m(true);
        // FULL_RESOLUTION passes -1, while HEIGHT_640 and DISABLED both pass 640; a mode with no
        // matching case makes no o call.
        switch (DisplayUtils.resolutionMode) {
            case FULL_RESOLUTION:
                CameraSettings.o(-1);
                break;
            case HEIGHT_640:
                CameraSettings.o(640);
                break;
            case DISABLED:
                CameraSettings.o(640);
                break;
        }
        CameraSettings.n(CaptureMode.current());
        CameraSettings.s("fnkey_ZOOMSDK_LIGHTINGMODE", 1);
        // No-interaction timeout is clamped to the range 40..60
        CameraSettings.y(Math.min(Math.max(JalvoLiaSDK.currentCustomization.sessionTimerCustomization.livenessCheckNoInteractionTimeout, 40), 60));
    }
}
