package com.ixnolin.faceet.app.view_models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.engine.LivenessAnalyzerUnit;
import com.ixnolin.faceet.core.app.fragments.CaptureDriver;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.business.models.DataWrapper;
import com.ixnolin.faceet.core.business.models.LocalFailureError;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.business.models.Result;
import com.ixnolin.faceet.core.business.models.State;
import com.ixnolin.faceet.core.utils.EncryptionUtil;
import com.lorvelix.bitmap.DetectionStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import standin.server.LivenessApi;
import standin.server.StandInServer;

/**
 * Behind the licence check: what BaseAnalyzerViewModel.analyze does once the licence gave the
 * server settings (encryption key, request factory), then the liveness unit over the captured
 * frames, the stand-in's liveness and match endpoints, and the view model's result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthenticationFlowTest {
    private static final String SSN = "0012345678";
    private final LivenessApi api = new LivenessApi();
    private StandInServer server;
    private AuthenticationViewModel viewModel;
    private final List<State> states = new ArrayList<>();

    @Before
    public void behindTheLicence() throws Exception {
        server = new StandInServer(List.of(api));
        String url = server.start();
        Field instance = EncryptionUtil.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        EncryptionUtil.init(LivenessApi.publicKey());
        RequestFactory.init(url, "api-key", "localhost", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=",
                "commission-token", "AUTHENTICATION", e -> { });
        viewModel = new AuthenticationViewModel(ApplicationProvider.<Application>getApplicationContext(), Mode.MODE_2D);
        viewModel.configuration = new Configuration(SSN, "1A23B45678", "licence", "commission-token", "AUTHENTICATION", false);
        viewModel.getState().observeForever(states::add);
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    @Test
    public void capturedFaceIsLiveAndMatchedWithAReferenceToken() throws Exception {
        new CaptureDriver(Mode.MODE_2D).captureFace();
        DataWrapper<Result> result = analyze();
        assertEquals(DetectionStatus.SUCCESS, result.getStatus());
        assertTrue(result.getResult().getResult());
        assertNotNull(result.getResult().getToken());
        assertEquals(List.of(State.START_ANALYZE, State.START_LIVENESS, State.RECEIVE_LIVENESS_RESULT,
                State.START_AUTHENTICATION, State.RECEIVE_AUTHENTICATION_RESULT), states);
    }

    @Test
    public void framesWithoutAFaceFailWithTheirTipAndAClientEvent() throws Exception {
        CaptureDriver capture = new CaptureDriver(Mode.MODE_2D);
        capture.frame(CaptureDriver.noFace());
        DataWrapper<Result> result = analyze();
        assertEquals(DetectionStatus.SUCCESS, result.getStatus());
        assertFalse(result.getResult().getResult());
        PriorityQueue<LocalFailureError> tips = viewModel.getLocalErrors().getValue();
        assertTrue(tips.contains(LocalFailureError.OUT_OF_FRAME_2D));
        for (int i = 0; i < 100 && api.clientEvents.isEmpty(); i++) idle();
        assertTrue(api.clientEvents.get(0).contains("AuditTrailImage is null"));
    }

    private DataWrapper<Result> analyze() throws Exception {
        new LivenessAnalyzerUnit(ApplicationProvider.getApplicationContext(),
                viewModel.getLivenessAnalyzerListener(), Mode.MODE_2D).analyze2D(SSN);
        for (int i = 0; i < 200 && (viewModel.getResult().getValue() == null
                || viewModel.getResult().getValue().getStatus() == DetectionStatus.LOADING); i++) {
            idle();
        }
        return viewModel.getResult().getValue();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
