package com.ixnolin.faceet.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.engine.ValidLicenseShadow;
import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.app.FaceetSDK;
import com.ixnolin.faceet.app.fragments.AuthenticationAnalyzerFragment;
import com.ixnolin.faceet.core.app.custom_views.AnimatableTextView;
import com.ixnolin.faceet.core.app.custom_views.CameraOvalView;
import com.ixnolin.faceet.core.app.custom_views.IndeterminateOvalProgressBar;
import com.ixnolin.faceet.core.app.custom_views.RoundedButton;
import com.ixnolin.faceet.core.app.custom_views.WarningView;
import com.ixnolin.faceet.core.app.fragments.CaptureDriver;
import com.ixnolin.faceet.core.app.fragments.FailureResultFragment;
import com.ixnolin.faceet.core.app.fragments.SuccessResultFragment;
import com.ixnolin.faceet.core.app.fragments.VideoRecorderFragment;
import com.ixnolin.faceet.core.app.view_models.BaseAnalyzerViewModel;
import com.ixnolin.faceet.core.business.exceptions.DeviceRootedException;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.business.models.network.CameraSizeRequestDto;
import com.ixnolin.faceet.core.business.models.network.Liveness2DRequestDto;
import com.ixnolin.faceet.core.utils.EncryptionUtil;
import com.license.ValidLicenseCheckShadow;
import com.lorvelix.bitmap.DetectionStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.device.CameraShadow;
import standin.server.LivenessApi;
import standin.server.StandInServer;

/**
 * The face liveness screens, begun behind the licence check (both licence shadows, holding the
 * stand-in server's settings), with frames handed in from behind the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ValidLicenseCheckShadow.class, ValidLicenseShadow.class, CameraShadow.class})
public class AuthenticationScreensTest {
    // Records what the screens send; clientEvents is read after a failure.
    private final LivenessApi api = new LivenessApi();
    private StandInServer server;

    @Before
    public void behindTheLicence() throws Exception {
        // A fresh server for each test, closed in stop.
        server = new StandInServer(List.of(api));
        String url = server.start();
        // Argument order must match holds: address, API key, host to pin, pin, then the server's
        // public key for encryption.
        ValidLicenseShadow.holds(url, "api-key", Uri.parse(url).getHost(),
                "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=", LivenessApi.publicKey());
        // Granted before any activity starts so the capture screen can open the camera.
        shadowOf(ApplicationProvider.<Application>getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        // animations run as the clock is advanced, so frames arrive while they play
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stop() throws Exception {
        // JUnit runs this after a failed test as well.
        server.close();
    }

    /** As eid FaceRecognitionFragment starts it: a face is live and matched, confirm returns the token. */
    @Test
    public void aFaceIsMatchedAndConfirmReturnsTheReferenceToken() throws Exception {
        AuthenticationActivity activity = start(new Intent().putExtra(AuthenticationActivity.CONFIGURATION,
                new Configuration("0012345678", "1A23B45678", "LICENSE-FROM-THE-HOST", "commission-token",
                        "AUTHENTICATION", true)));
        showAFace(activity);
        // Back is tried before confirm to show it does not end the activity on the success screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse("back is ignored on the success screen", activity.isFinishing());
        click(activity, R.id.confirm_button);
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(data.getBooleanExtra(AuthenticationActivity.IS_AUTHENTICATED, false));
        // Only the token's presence is checked, not its value.
        assertNotNull(data.getStringExtra(AuthenticationActivity.AUTHENTICATION_REFERENCE_TOKEN));
    }

    /** The screen goes away within the second the result stays on the analysis screen: that second ends quietly. */
    @Test
    public void theScreenGoneWhileTheResultShowsEndsQuietly() throws Exception {
        // Built through a controller, unlike start, so the test can pause, stop and destroy it.
        ActivityController<AuthenticationActivity> controller = Robolectric.buildActivity(AuthenticationActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), AuthenticationActivity.class)
                        .putExtra(AuthenticationActivity.CONFIGURATION, new Configuration("0012345678",
                                "1A23B45678", "LICENSE", "token", "AUTHENTICATION", false))).setup();
        AuthenticationActivity activity = controller.get();
        click(activity, R.id.guide_confirm_button);
        capture(activity).captureFace();
        AuthenticationAnalyzerFragment analyzer = await(activity, AuthenticationAnalyzerFragment.class);
        BaseAnalyzerViewModel model = analyzer.getViewModel(activity.getMode());
        // SUCCESS marks the start of the second the result stays on the analysis screen.
        waitFor(activity, () -> model.getResult().getValue() != null
                && model.getResult().getValue().getStatus() == DetectionStatus.SUCCESS);
        // The activity is destroyed inside that second. idle(1000) then runs what was scheduled
        // for its end, which must not throw.
        controller.pause().stop().destroy();
        idle(1000);
    }

    /**
     * The capture screen's animated views: a show during a hide's fade-out, hide and show cycles
     * below the top of the parent and two quick text updates leave each shown, in place, with the
     * latest text; the oval's progress bar turns.
     */
    @Test
    public void captureScreenViewsShowInPlaceWithTheLatestTextAndTheBarTurns() throws Exception {
        AuthenticationActivity activity = start(new Intent().putExtra(AuthenticationActivity.CONFIGURATION,
                new Configuration("0012345678", "1A23B45678", "LICENSE", "token", "AUTHENTICATION", false)));
        click(activity, R.id.guide_confirm_button);
        // Waits for the camera to report ready before any view is touched.
        capture(activity);
        // each frame advances the clock, so each fade runs to its end within the next idle
        ShadowChoreographer.setPaused(false);
        RoundedButton ready = activity.findViewById(R.id.ready_button);
        AnimatableTextView hint = activity.findViewById(R.id.hint_text_view);
        ((View) hint.getParent()).setPadding(0, 40, 0, 0);
        // The hint comes twice so the second pass starts from whatever state the first left
        // behind.
        for (View view : List.of(ready, hint, hint)) {
            // Hidden and shown at once, so the show lands during the hide's fade-out.
            view.setVisibility(View.INVISIBLE);
            view.setVisibility(View.VISIBLE);
            idle(1000);
            assertEquals(View.VISIBLE, view.getVisibility());
            view.setVisibility(View.INVISIBLE);
            idle(1000);
            view.setVisibility(View.VISIBLE);
            idle(1000);
            // Y equal to top means no translation is left over from the animations.
            assertEquals(view.getTop(), view.getY(), 0);
        }
        // 40 is the parent's top padding set above, so the hint still sits where layout put it.
        assertEquals(40, hint.getTop());
        hint.setTextWithAnimation("first");
        // The second text is set before the first one's animation ends, and it must be the text
        // that remains.
        hint.setTextWithAnimation("second");
        idle(1000);
        assertEquals("second", hint.getText().toString());

        IndeterminateOvalProgressBar bar = ((CameraOvalView) activity.findViewById(R.id.camera_oval_view)).progressBar;
        // Coordinates are given before showing; after one second, an angle above 0 shows the bar
        // turned.
        bar.setCoordinate(new RectF(100, 100, 400, 500));
        bar.setVisibility(View.VISIBLE);
        idle(1000);
        assertTrue(bar.angle > 0);
    }

    /**
     * The face leaves the oval after ready until the countdown ends: the failure screen with its tip;
     * retry returns to the capture; after a second failure, back ends not authenticated. Each
     * failure is reported to the server as a client event.
     */
    @Test
    public void noFaceFailsWithItsTipAndRetryReturnsToTheCapture() throws Exception {
        AuthenticationActivity activity = start(new Intent().putExtra(AuthenticationActivity.CONFIGURATION,
                new Configuration("0012345678", "1A23B45678", "LICENSE", "token", "AUTHENTICATION", false)));
        click(activity, R.id.guide_confirm_button);
        FailureResultFragment failure = loseTheFace(activity);
        WarningView tip = failure.requireView().findViewById(R.id.first_warning);
        assertEquals(activity.getString(R.string.out_of_frame_2D_title), tip.titleView.getText().toString());
        assertEquals(View.VISIBLE, failure.requireView().findViewById(R.id.smart_errors).getVisibility());
        // Retry must lead back to the capture screen, where loseTheFace awaits it again.
        click(activity, R.id.retry_button);
        loseTheFace(activity);
        // After the second failure, back ends with RESULT_OK and IS_AUTHENTICATED false, so a
        // failed check still comes back as OK.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra(AuthenticationActivity.IS_AUTHENTICATED, true));
        // Index 0 is the first failure's event.
        assertTrue(api.clientEvents.get(0).contains("AuditTrailImage is null"));
    }

    /**
     * FaceetSDK.start: on a rooted device it throws before anything starts; by birth date, the user
     * backs out on the guide; by picture (no serial number, so matched by the picture), the face is
     * authenticated. The caller reads each in onActivityResult.
     */
    @Test
    public void faceetSdkStartsEndWithTheResultTheCallerReads() throws Exception {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        Bitmap picture = CaptureDriver.face(320, 320, 300, 400);
        // Build.TAGS of test-keys makes the device count as rooted.
        ShadowBuild.setTags("test-keys");
        assertThrows(DeviceRootedException.class, () -> FaceetSDK.start(caller, "0012345678", "1370/01/01",
                "1A23B45678", "09120000000", null, false, "LICENSE"));
        assertThrows(DeviceRootedException.class, () -> FaceetSDK.start(caller, "0012345678", picture,
                "", "09120000000", null, false, "LICENSE"));
        // Neither rooted call started an activity.
        assertNull(shadowOf(caller).getNextStartedActivity());
        // Restored, so the calls below are not refused as rooted.
        ShadowBuild.setTags("release-keys");

        // a picture run left without a result: the next run, without a picture, matches by SSN
        FaceetSDK.start(caller, "0012345678", picture, "", "09120000000", null, false, "LICENSE");
        // Only takes the started intent; that activity never runs, so it never gives a result.
        shadowOf(caller).getNextStartedActivity();
        FaceetSDK.start(caller, "0012345678", "1370/01/01", "1A23B45678", "09120000000", null, false, "LICENSE");
        // A start without a picture clears the static image that the unfinished picture run left.
        assertNull(AuthenticationActivity.image);
        Intent started = shadowOf(caller).getNextStartedActivity();
        AuthenticationActivity activity = start(started);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Robolectric does not pass results between activities itself. receiveResult hands the
        // finished activity's result to Caller.onActivityResult.
        shadowOf(caller).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(Activity.RESULT_OK, caller.resultCode);
        assertFalse(caller.data.getBooleanExtra(AuthenticationActivity.IS_AUTHENTICATED, true));

        FaceetSDK.start(caller, "0012345678", picture, "", "09120000000", null, false, "LICENSE");
        started = shadowOf(caller).getNextStartedActivity();
        activity = start(started);
        showAFace(activity);
        click(activity, R.id.confirm_button);
        shadowOf(caller).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(Activity.RESULT_OK, caller.resultCode);
        assertTrue(caller.data.getBooleanExtra(AuthenticationActivity.IS_AUTHENTICATED, false));
        assertNotNull(caller.data.getStringExtra(AuthenticationActivity.AUTHENTICATION_REFERENCE_TOKEN));
    }

    /** An error answer with an empty body, as a gateway gives, reaches the liveness call as that response. */
    @Test
    public void anEmptyErrorAnswerReachesTheCallAsAResponse() throws Exception {
        // A server with no APIs answers the liveness path 404 with an empty body.
        try (StandInServer gateway = new StandInServer(List.of())) {
            String url = gateway.start();
            // Set up directly, since no activity runs here to do it from the licence.
            EncryptionUtil.init(LivenessApi.publicKey());
            RequestFactory.init(url, "api-key", Uri.parse(url).getHost(),
                    "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=", null, "AUTHENTICATION", null);
            // The call's type is Response, so a 404 arrives through blockingFirst as a value
            // rather than an error, and code() can be read.
            assertEquals(404, RequestFactory.getInstance().getService().create(com.lorvelix.bitmap.LivenessApi.class)
                    .checkLiveness2D(new Liveness2DRequestDto("", "", new CameraSizeRequestDto(640, 640))).blockingFirst().code());
        }
    }

    /** The activity that starts FaceetSDK and reads its result. */
    public static class Caller extends Activity {
        /**
         * Package-private so the test reads them after receiveResult.
         */
        int resultCode;
        Intent data;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Confirms the result comes back under FaceetSDK's request code.
            assertEquals(FaceetSDK.REQUEST_CODE, requestCode);
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    /** Ready with a face in the oval, then the face leaves until the countdown ends. */
    private static FailureResultFragment loseTheFace(AuthenticationActivity activity) throws Exception {
        CaptureDriver capture = capture(activity);
        // Centre 320,320 with size 300x400 spans 170 to 470 by 120 to 520, exactly OVAL.
        capture.frame(CaptureDriver.face(320, 320, 300, 400));
        capture.ready();
        // With ready set, a frame without a face leads to failure once the countdown ends.
        capture.frame(CaptureDriver.noFace());
        return await(activity, FailureResultFragment.class);
    }

    /** Guide confirmed, a face handed in from behind the camera, liveness and match at the stand-in. */
    private static void showAFace(AuthenticationActivity activity) throws Exception {
        click(activity, R.id.guide_confirm_button);
        capture(activity).captureFace();
        await(activity, SuccessResultFragment.class);
    }

    /** The capture screen, once its camera is ready. */
    private static CaptureDriver capture(AuthenticationActivity activity) throws Exception {
        CaptureDriver capture = new CaptureDriver(await(activity, VideoRecorderFragment.class));
        // The detector takes frames only once runningFlag is set.
        waitFor(activity, capture.detector.runningFlag::get);
        return capture;
    }

    private static AuthenticationActivity start(Intent intent) {
        intent.setClass(ApplicationProvider.getApplicationContext(), AuthenticationActivity.class);
        // setup() takes the activity through create, start and resume, so its first screen is on
        // display.
        return Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen on display. */
    private static Fragment shown(AuthenticationActivity activity) {
        // The NavHost in fragment_container; the screen on display is its primary navigation
        // fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static <T extends Fragment> T await(AuthenticationActivity activity, Class<T> screen) throws Exception {
        // Also needs resumed, so the screen's view and listeners are in place before the test uses
        // them.
        waitFor(activity, () -> screen.isInstance(shown(activity)) && shown(activity).isResumed());
        return screen.cast(shown(activity));
    }

    /** Lets the screens, the camera, the stand-in server and the animations run until the condition holds. */
    private static void waitFor(Activity activity, BooleanSupplier condition) throws Exception {
        // At most 300 rounds of 20 ms real sleep and 100 ms looper time: about 6 s real and 30 s
        // simulated.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            // Fails at once with the result extras, since a finished activity can no longer meet
            // the condition.
            if (activity.isFinishing()) throw new AssertionError("ended: " + shadowOf(activity).getResultIntent().getExtras());
            // The real sleep lets background threads, such as frame analysis and server calls,
            // post to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked again so that running out of rounds fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
