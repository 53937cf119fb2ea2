package com.ixnolin.faceet.core.app.fragments;

import static com.ixnolin.faceet.core.app.fragments.CaptureDriver.face;
import static com.ixnolin.faceet.core.app.fragments.CaptureDriver.noFace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnolin.faceet.core.business.models.Mode;
import com.lorvelix.bitmap.BitmapPool;
import com.lorvelix.bitmap.CaptureState;
import com.lorvelix.bitmap.FaceStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

    /** Frames handed in as the camera gives them move the 2D capture from the guide to FINISHED. */
    @Test
    public void framesMoveTheCaptureThroughItsStatesWithTheHints() {
        CaptureDriver capture = new CaptureDriver(Mode.MODE_2D);
        List<FaceStatus> hints = new ArrayList<>();
        List<CaptureState> states = new ArrayList<>();
        capture.detector.statusLiveData.observeForever(hints::add);
        capture.detector.captureStateLiveData.observeForever(states::add);

        capture.frame(noFace());
        assertFalse(capture.detector.faceFoundLiveData.getValue());
        capture.frame(face(320, 320, 300, 400));
        assertTrue("a face enables the ready button", capture.detector.faceFoundLiveData.getValue());

        capture.ready();
        capture.frame(noFace());
        capture.frame(face(470, 320, 280, 380));
        capture.frame(face(320, 320, 150, 200));
        assertEquals(List.of(FaceStatus.NOT_FOUND, FaceStatus.NOT_CENTERED, FaceStatus.TOO_FAR), hints);
        assertEquals(CaptureState.PRE_CAPTURE_START, capture.detector.captureStateLiveData.getValue());

        // five steady faces start the capture, ten more finish it in 2D
        for (int i = 0; i < 5; i++) capture.frame(face(320, 320, 300, 400));
        assertEquals(CaptureState.CAPTURE_START, capture.detector.captureStateLiveData.getValue());
        for (int i = 0; i < 10; i++) capture.frame(face(320, 320, 300, 400));
        assertEquals(List.of(CaptureState.BEFORE_START, CaptureState.PRE_CAPTURE_START,
                CaptureState.CAPTURE_START, CaptureState.FINISHED), states);
        assertEquals(FaceStatus.NEED_STEADY, hints.get(hints.size() - 1));
        BitmapPool pool = BitmapPool.getInstance();
        assertEquals(10, pool.buckets.get(0).size());
        assertNotNull(pool.cachedBitmap);
        assertNotNull(pool.spareBitmap);
    }

    /**
     * A steady face right after ready starts the capture at once; a lost face during capture goes
     * back a step; a face too big for the 2D zone asks to move away.
     */
    @Test
    public void readyShortcutFallBackAndZones() {
        CaptureDriver capture = new CaptureDriver(Mode.MODE_2D);
        List<FaceStatus> hints = new ArrayList<>();
        capture.detector.statusLiveData.observeForever(hints::add);
        capture.frame(face(320, 320, 300, 400));
        capture.ready();
        capture.frame(face(320, 320, 300, 400));
        assertEquals(CaptureState.CAPTURE_START, capture.detector.captureStateLiveData.getValue());
        for (int i = 0; i < 4; i++) capture.frame(face(320, 320, 300, 400));
        capture.frame(noFace());
        assertEquals(CaptureState.PRE_CAPTURE_START, capture.detector.captureStateLiveData.getValue());
        // the steady frames before the face was lost count no more
        capture.frame(face(320, 320, 300, 400));
        assertEquals(CaptureState.PRE_CAPTURE_START, capture.detector.captureStateLiveData.getValue());

        capture.frame(face(320, 320, 520, 620));
        assertEquals(FaceStatus.AWAY, hints.get(hints.size() - 1));
        // without the ready shortcut five steady frames restart the capture
        for (int i = 0; i < 4; i++) capture.frame(face(320, 320, 300, 400));
        assertEquals(CaptureState.PRE_CAPTURE_START, capture.detector.captureStateLiveData.getValue());
        capture.frame(face(320, 320, 300, 400));
        assertEquals(CaptureState.CAPTURE_START, capture.detector.captureStateLiveData.getValue());
    }

    /** Timers: the 2D countdown counts the 20 s down and then finishes the capture; reset clears it for a retry. */
    @Test
    public void countdownFinishesTheCaptureAndResetClearsIt() {
        CaptureDriver capture = new CaptureDriver(Mode.MODE_2D);
        capture.frame(face(320, 320, 300, 400));
        capture.ready();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        long left = capture.detector.timeLeftLiveData.getValue();
        assertTrue(left > 9_000 && left <= 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(CaptureState.FINISHED, capture.detector.captureStateLiveData.getValue());

        capture.viewModel.reset();
        assertEquals(null, capture.detector.countDownTimer);
        assertFalse(capture.detector.runningFlag.get());
    }

    /** A camera below 0.3 megapixels is refused with the low-resolution error. */
    @Test
    public void lowResolutionCameraIsRefused() {
        CaptureDriver capture = new CaptureDriver(Mode.MODE_2D);
        capture.frame(android.graphics.Bitmap.createBitmap(480, 480, android.graphics.Bitmap.Config.ARGB_8888));
        assertEquals(7, capture.detector.errorLiveData.getValue().getCode());
    }
}
