/*
 * Connects the camera oval view's callbacks to the liveness detector owned by a
 * VideoRecorderFragment. When the camera is ready it subscribes the detector's result handler and
 * starts frame processing. Each frame goes to the detector, errors go to the fragment's error
 * path, and the end of capture may finish the flow. It reads the fragment's package-private
 * fields, so the view model and oval view must be set before any callback arrives.
 */
package com.ixnolin.faceet.core.app.fragments;

import static android.view.View.INVISIBLE;

import androidx.annotation.NonNull;

import com.lorvelix.bitmap.CaptureState;
import com.lorvelix.bitmap.FaceDetectionResultHandler;
import com.lorvelix.bitmap.FaceDetectorWrapper;
import com.lorvelix.bitmap.FaceTarget;
import com.lorvelix.bitmap.FrameData;
import com.lorvelix.bitmap.LivenessDetector;
import com.liveness.LivenessException;
import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;
import com.ixnolin.faceet.core.app.custom_views.CameraOvalListener;

public final class VideoRecorderOvalListener implements CameraOvalListener {
    public final VideoRecorderFragment fragment;

    public VideoRecorderOvalListener(VideoRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCameraReady() {
        LivenessDetector livenessDetector = fragment.videoRecorderViewModel.detector;
        // the camera restarts after the face-scan animation: no new start while the capture runs
        if (livenessDetector.runningFlag.get()) return;
        FaceDetectorWrapper faceDetector = livenessDetector.faceDetector;
        FaceDetectionResultHandler resultHandler = livenessDetector.resultHandler;

        //subscribe to receive face-Detection results
        synchronized (faceDetector) {
            // Synchronizing on the face detector keeps this add from interleaving with other code
            // that locks the same object.
            faceDetector.resultListeners.add(resultHandler);
        }

        //inform the ui
        livenessDetector.captureStateLiveData.setValue(CaptureState.BEFORE_START);

        //start processing frames
        livenessDetector.runningFlag.set(true);
    }

    @Override
    public final void onFrame(@NonNull FrameData frameData, @NonNull FaceTarget faceTarget) {
        fragment.videoRecorderViewModel.detector.processFrame(frameData, faceTarget);
    }

    @Override
    public final void onError(@NonNull LivenessException e) {
        fragment.sendErrorToActivity(e);
    }

    @Override
    public final void onCaptureFinished() {
        // Finishes only once the capture state is already FINISHED, matching the observer branch
        // that defers while the scan animation shows; pendingFlag is set in every case.
        if (fragment.step == CaptureState.FINISHED) {
            fragment.cameraOvalView.lottieView.setVisibility(INVISIBLE);
            fragment.cameraOvalView.lottieView.cancelAnimation();
            ((FaceetBaseActivity) fragment.requireActivity()).onVideoRecordFinished();
        }
        fragment.videoRecorderViewModel.detector.pendingFlag.set(true);
    }
}
