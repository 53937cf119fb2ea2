package com.ixnolin.faceet.core.app.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ixnolin.faceet.core.business.models.Mode;
import com.lorvelix.bitmap.CaptureCountDownTimer;
import com.lorvelix.bitmap.CaptureState;
import com.lorvelix.bitmap.FaceTarget;
import com.lorvelix.bitmap.FrameData;
import com.lorvelix.bitmap.LivenessDetector;
import com.lorvelix.bitmap.LivenessViewModel;

/**
 * Plays the camera's part for the capture screen: the oval listener gets the camera-ready call
 * and 640x640 frames with the oval's target, as CameraOvalView hands them on.
 */
public final class CaptureDriver {
    public static final int SIZE = 640;
    /** The oval in frame coordinates, centred. */
    public static final RectF OVAL = new RectF(170, 120, 470, 520);

    public final LivenessViewModel viewModel;
    public final LivenessDetector detector;
    private final VideoRecorderOvalListener listener;

    /**
     * For use without a screen: a bare fragment holding only a view model, announced as
     * camera-ready at once.
     */
    public CaptureDriver(Mode mode) {
        this(bare(mode));
        listener.onCameraReady();
    }

    /** Hands frames to a capture screen on display, whose camera has reported ready. */
    public CaptureDriver(VideoRecorderFragment fragment) {
        // Shares the screen's view model and detector, so frames reach the running capture.
        viewModel = fragment.videoRecorderViewModel;
        detector = viewModel.detector;
        listener = new VideoRecorderOvalListener(fragment);
    }

    private static VideoRecorderFragment bare(Mode mode) {
        VideoRecorderFragment fragment = new VideoRecorderFragment();
        fragment.videoRecorderViewModel = new LivenessViewModel(ApplicationProvider.getApplicationContext(), mode);
        return fragment;
    }

    /** What the ready button does. */
    public void ready() {
        detector.readyFlag.set(true);
        // Only 2D mode starts a countdown, and only once; a second ready keeps the running timer.
        if (detector.mode == Mode.MODE_2D && detector.countDownTimer == null) {
            detector.countDownTimer = new CaptureCountDownTimer(detector).start();
        }
        // setValue must run on the main thread, which is where tests call this.
        detector.captureStateLiveData.setValue(CaptureState.PRE_CAPTURE_START);
    }

    public void frame(Bitmap bitmap) {
        listener.onFrame(new FrameData(bitmap, 0), new FaceTarget(OVAL, true));
        // Runs what the frame posted to the main looper before the next frame.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A grey-blue frame; with a face, a skin-coloured ellipse with two dark eyes in its upper half. */
    public static Bitmap face(float cx, float cy, float w, float h) {
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Scaled to the half-axes, so a pixel is inside the ellipse when dx*dx + dy*dy is
                // at most 1.
                float dx = (x - cx) / (w / 2), dy = (y - cy) / (h / 2);
                // Eyes sit 0.2w either side of centre and 0.12h above it, with radius 0.06w. For
                // 300x400 that is cx±60, 48 above cy, radius 18.
                float ex = Math.abs(x - cx) - w * 0.2f, ey = y - (cy - h * 0.12f);
                boolean eye = ex * ex + ey * ey < (w * 0.06f) * (w * 0.06f);
                // w == 0 is tested first, so noFace paints the whole frame background without
                // relying on the division by zero above.
                pixels[y * SIZE + x] = w == 0 || dx * dx + dy * dy > 1 ? 0xFF3C4650 : eye ? 0xFF202020 : 0xFFE0AC8C;
            }
        }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap noFace() {
        return face(0, 0, 0, 0);
    }

    /** Face found, ready pressed, the face held in the oval until the 2D capture finishes. */
    public void captureFace() {
        frame(face(320, 320, 300, 400));
        ready();
        // At most 11 further frames, stopping as soon as the capture reaches FINISHED.
        for (int i = 0; i < 11 && detector.captureStateLiveData.getValue() != CaptureState.FINISHED; i++) {
            frame(face(320, 320, 300, 400));
        }
    }
}
