package com.ixnolin.faceet.core.app.custom_views;

import com.liveness.LivenessException;
import com.lorvelix.bitmap.FaceTarget;
import com.lorvelix.bitmap.FrameData;

/**
 * Camera events of CameraOvalView: ready after binding, each frame with the oval target, errors,
 * and the end of the capture animation.
 */
public interface CameraOvalListener {
    void onCameraReady();

    void onFrame(FrameData frameData, FaceTarget faceTarget);

    /**
     * Takes the base LivenessException type, so CameraException or any other subclass can be
     * passed.
     */
    void onError(LivenessException e);

    void onCaptureFinished();
}
