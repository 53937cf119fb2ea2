/*
 * Drives the liveness video capture screen. It shows the camera oval, guides the user into
 * position with banners, oval colour and voice clips, and reports completion or errors to the
 * hosting FaceetBaseActivity. onViewCreated sets the window flags, reads the mode, requests the
 * camera permission, binds the views and subscribes to the detector's LiveData. onStart starts the
 * camera preview and the light sensor, and onStop releases them along with the detector state and
 * the media player. Frames reach the detector through VideoRecorderOvalListener, and the detector
 * publishes capture state, face status, time left and brightness and shift signals back to the
 * observers here.
 */
package com.ixnolin.faceet.core.app.fragments;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static com.lorvelix.bitmap.CaptureState.CAPTURE_END;
import static com.lorvelix.bitmap.CaptureState.CAPTURE_START;
import static com.lorvelix.bitmap.CaptureState.PRE_CAPTURE_START;
import static com.ixnolin.faceet.core.business.models.Mode.MODE_2D;

import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lorvelix.bitmap.AmbientLightSensor;
import com.lorvelix.bitmap.AudioConfig;
import com.liveness.CameraPermissionException;
import com.lorvelix.bitmap.CaptureCountDownTimer;
import com.lorvelix.bitmap.CaptureState;
import com.lorvelix.bitmap.ContextHelper;
import com.lorvelix.bitmap.DeviceUtils;
import com.lorvelix.bitmap.FaceStatus;
import com.lorvelix.bitmap.LivenessDetector;
import com.lorvelix.bitmap.LivenessViewModel;
import com.liveness.PositionStatus;
import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;
import com.ixnolin.faceet.core.app.custom_views.AnimatableTextView;
import com.ixnolin.faceet.core.app.custom_views.CameraOvalListener;
import com.ixnolin.faceet.core.app.custom_views.CameraOvalView;
import com.ixnolin.faceet.core.app.custom_views.FaceOverlayView;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.utils.LoggerUtil;

public final class VideoRecorderFragment extends Fragment {

    /**
     * Passed with every error sent to the activity.
     */
    private static final String TAG = LoggerUtil.getTag(VideoRecorderFragment.class);

    /**
     * Initial oval ratio used only in 2D mode; the static block picks it once, when the class
     * loads.
     */
    private static final float INIT_RATIO_IN_2D_MODE;

    /**
     * Number of "closer"/"away" statuses counted before the voice prompt plays.
     */
    private static final int TRIGGER_THRESHOLD_INDEX = 3;
    /**
     * Progress scale used instead of raw milliseconds: with 20000 ms total, 5000 ms left maps to
     * 1000 * 5000 / 20000 = 250.
     */
    private static final int PROGRESS_BAR_MAX_VALUE = 1000;
    /**
     * Full recording length; it is the divisor in setProgressBarValue and the source of the "20"
     * that resetViews shows.
     */
    private static final long VIDEO_RECORD_MILLISECONDS = 20000L;

    /**
     * These fields are package-private so that VideoRecorderOvalListener and
     * VideoRecorderViewModelFactory can read them.
     */
    Mode mode;
    /**
     * Latest capture state, stored before the switch runs; handleVoiceAssistance, the status
     * observer and the oval listener all read it.
     */
    CaptureState step;
    LivenessViewModel videoRecorderViewModel;
    CameraOvalView cameraOvalView;
    RelativeLayout progressBarLayout;
    /**
     * True from showBannerToUser until hideBanner; while true it blocks a new banner and pauses
     * the bad-distance counter.
     */
    boolean isBannerActive = false;
    FrameLayout hintLayout;
    private Guideline hintGuideLine;
    /**
     * Starts BAD and becomes GOOD only on READY. While it is GOOD and either the scan animation is
     * visible or capture has ended, status updates are ignored.
     */
    private PositionStatus positionStatus = PositionStatus.BAD;
    /**
     * Starts at -1, so the first clip plays on the fifth qualifying call (four increments reach
     * 3). Later clips play on the fourth call, because the count restarts at 0.
     */
    private int badDistanceCount = -1;
    private AnimatableTextView hintTextView;
    private AppCompatButton readyButton;
    private ProgressBar progressBar;
    private AppCompatTextView progressBarTextView;
    private ActivityResultLauncher<String> requestPermissionHandler;
    private AudioConfig audioPlayerHelper;
    private AmbientLightSensor ambientLightSensor;

    static {
        // A result of 1 from getDeviceType for the upper-cased argument selects the first ratio;
        // any other result selects the second.
        boolean smartphone = DeviceUtils.getDeviceType("smartphone".toUpperCase()) == 1;
        INIT_RATIO_IN_2D_MODE = smartphone ? 0.612f : 0.68f;
    }

    /**
     * Called only for NOT_TOO_CLOSE and AWAY statuses. At the threshold it plays the even-closer
     * clip unless audio is already playing, then resets the count to 0 in both cases. Otherwise it
     * counts up only outside PRE_CAPTURE_START and CAPTURE_START and while no banner is shown.
     */
    private void handleVoiceAssistance() {
        if (badDistanceCount == TRIGGER_THRESHOLD_INDEX) {
            boolean alreadyPlaying =
                    audioPlayerHelper.mediaPlayer != null && audioPlayerHelper.mediaPlayer.isPlaying();
            if (!alreadyPlaying) {
                audioPlayerHelper.playAudio(requireActivity(), R.raw.even_closer_audio);
            }
            badDistanceCount = 0;
        } else if (step != PRE_CAPTURE_START && step != CAPTURE_START && !isBannerActive) {
            badDistanceCount += 1;
        }
    }

    private void initObservers() {
        // The model is scoped to the activity, so the factory runs only when the activity has no
        // model yet. The factory reads mode, so initObjects must already have run. All observers
        // use the view lifecycle owner and stop when the view is destroyed.
        videoRecorderViewModel = new ViewModelProvider(
                requireActivity(), new VideoRecorderViewModelFactory(this)
        ).get(LivenessViewModel.class);

        videoRecorderViewModel.detector.errorLiveData.observe(
                getViewLifecycleOwner(), this::sendErrorToActivity
        );

        videoRecorderViewModel.detector.timeLeftLiveData.observe(
                getViewLifecycleOwner(), this::setProgressBarValue
        );

        videoRecorderViewModel.detector.faceFoundLiveData.observe(
                getViewLifecycleOwner(), hasFace -> readyButton.setEnabled(hasFace)
        );

        videoRecorderViewModel.detector.captureStateLiveData.observe(getViewLifecycleOwner(), captureState -> {
            step = captureState;
            switch (captureState) {
                case BEFORE_START:
                    // If the ready button is hidden, a capture already started, so BEFORE_START
                    // ends the flow through the activity; otherwise the screen is reset for a new
                    // attempt.
                    if (readyButton.getVisibility() != VISIBLE) {
                        ((FaceetBaseActivity) requireActivity()).onVideoRecordFinished();
                    } else {
                        resetViews();
                    }
                    break;
                case PRE_CAPTURE_START:
                    // Capture is starting: the ready button is swapped for the progress bar, and
                    // any running scan animation is stopped.
                    readyButton.setVisibility(INVISIBLE);
                    setProgressBarVisibility(VISIBLE);

                    cameraOvalView.lottieView.setVisibility(INVISIBLE);
                    cameraOvalView.lottieView.cancelAnimation();
                    break;
                case CAPTURE_START:
                    cameraOvalView.showLottieAnimation();
                    break;
                case CAPTURE_END:
                    cameraOvalView.lottieView.setVisibility(INVISIBLE);
                    cameraOvalView.lottieView.cancelAnimation();
                    cameraOvalView.startOvalAnimation();

                    // Moves the hint guideline to 30% of the height, then plays the move-closer
                    // clip unless another clip is still playing.
                    hintGuideLine.setGuidelinePercent(0.3f);
                    boolean isPlaying = audioPlayerHelper.mediaPlayer != null && audioPlayerHelper.mediaPlayer.isPlaying();
                    if (!isPlaying) {
                        audioPlayerHelper.playAudio(requireActivity(), R.raw.move_closer_audio);
                    }
                    break;
                case FINISHED:
                    // While the scan animation is still visible, finishing is left to
                    // VideoRecorderOvalListener.onCaptureFinished, which hides it and notifies the
                    // activity once step is FINISHED.
                    if (cameraOvalView.lottieView.getVisibility() == VISIBLE) {
                        break;
                    }
                    cameraOvalView.lottieView.setVisibility(INVISIBLE);
                    cameraOvalView.lottieView.cancelAnimation();
                    ((FaceetBaseActivity) requireActivity()).onVideoRecordFinished();
                    break;
            }
        });

        videoRecorderViewModel.detector.statusLiveData.observe(getViewLifecycleOwner(), faceStatus -> {
            // Once the position is GOOD during the scan animation or after CAPTURE_END, later
            // statuses change neither the colour nor the banner.
            if ((cameraOvalView.lottieView.getVisibility() == VISIBLE
                    || step == CAPTURE_END)
                    && positionStatus == PositionStatus.GOOD) {
                return;
            }

            if (faceStatus == FaceStatus.NOT_TOO_CLOSE || faceStatus == FaceStatus.AWAY) {
                this.handleVoiceAssistance();
            }

            // Stays null for READY and for every status not listed; NEED_STEADY and UNKNOWN leave
            // positionStatus unchanged.
            String status = null;
            switch (faceStatus) {
                case AWAY:
                    status = mode == MODE_2D ? getString(R.string.move_away_2d) : getString(R.string.move_away);
                    positionStatus = PositionStatus.BAD;
                    break;
                case NOT_FOUND:
                    status = getString(R.string.frame_your_face);
                    positionStatus = PositionStatus.BAD;
                    break;
                case NOT_CENTERED:
                    status = getString(R.string.center_your_face);
                    positionStatus = PositionStatus.BAD;
                    break;
                case NOT_TOO_CLOSE:
                    status = getString(R.string.even_closer);
                    positionStatus = PositionStatus.BAD;
                    break;
                case TOO_FAR:
                    status = getString(R.string.move_closer);
                    positionStatus = PositionStatus.BAD;
                    break;
                case NOT_LOOKING:
                    status = getString(R.string.look_straight);
                    positionStatus = PositionStatus.BAD;
                    break;
                case READY:
                    positionStatus = PositionStatus.GOOD;
                    break;
            }

            // UNKNOWN leaves the colour and the banner exactly as they were.
            if (faceStatus == FaceStatus.UNKNOWN) {
                return;
            }

            // tint the oval with the status color
            FaceOverlayView faceOverlayView = cameraOvalView.faceOverlayView;
            int badStatusColor = faceOverlayView.getResources().getColor(R.color.faceet_core_bad_status_color);
            int okStatusColor = faceOverlayView.getResources().getColor(R.color.faceet_core_ok_status_color);
            // READY is the only status that yields the ok colour, since it is the only one that
            // sets GOOD.
            int statusColor = positionStatus == PositionStatus.GOOD ? okStatusColor : badStatusColor;
            faceOverlayView.faceWhiteDrawable.setColorFilter(statusColor, PorterDuff.Mode.SRC_IN);
            faceOverlayView.invalidate();

            // NEED_STEADY hides the banner. Every other status, READY with its null text included,
            // goes to showBannerToUser, which ignores it while a banner is already active.
            if (faceStatus == FaceStatus.NEED_STEADY) {
                this.hideBanner();
            } else {
                this.showBannerToUser(status);
            }
        });

        videoRecorderViewModel.detector.lowLightLiveData.observe(getViewLifecycleOwner(), lowLight -> {
            // Low light only raises the window brightness to full; this observer never lowers it
            // again.
            if (lowLight) {
                WindowManager.LayoutParams params = requireActivity().getWindow().getAttributes();
                params.screenBrightness = 1.0f;
                requireActivity().getWindow().setAttributes(params);
            }
        });

        videoRecorderViewModel.detector.shiftLiveData.observe(
                getViewLifecycleOwner(),
                shift -> {
                    // Only positive shifts are applied, and they add up. For example, 0.612 plus
                    // two shifts of 0.01 gives 0.632.
                    if (shift > 0) {
                        cameraOvalView.setInitRatio(cameraOvalView.getInitRatio() + shift);
                    }
                }
        );
    }

    /**
     * Returns the screen to its pre-capture state. The banner is hidden and the counters are
     * reset. The ready button comes back disabled until the next face-found signal. The progress
     * bar is full and shows 20. The overlay's current ratios go back to its initial ones.
     */
    private void resetViews() {
        this.hideBanner();
        positionStatus = PositionStatus.BAD;
        badDistanceCount = -1;
        hintTextView.setText("");
        readyButton.setVisibility(VISIBLE);
        setProgressBarVisibility(INVISIBLE);
        progressBar.setProgress(PROGRESS_BAR_MAX_VALUE);
        progressBarTextView.setText(String.valueOf(VIDEO_RECORD_MILLISECONDS / 1000));
        readyButton.setEnabled(false);
        FaceOverlayView faceOverlayView = cameraOvalView.faceOverlayView;
        faceOverlayView.setCurrentRatio(faceOverlayView.getInitRatio());
        faceOverlayView.setCurrentDiameterRatio(faceOverlayView.getInitDiameterRatio());
        cameraOvalView.lottieView.setVisibility(INVISIBLE);
        cameraOvalView.lottieView.cancelAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes what onStart and onCreateView set up. The player is set to null after release, so
        // the isPlaying checks find null rather than a released player.
        cameraOvalView.releaseCamera();
        videoRecorderViewModel.reset();
        ambientLightSensor.stop();
        MediaPlayer mediaPlayer = audioPlayerHelper.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            audioPlayerHelper.mediaPlayer = null;
        }
    }

    private void checkCameraPermission() {
        // A denial reaches the launcher callback set in initObjects, which reports
        // CameraPermissionException; an already granted permission needs nothing more.
        if (ContextCompat.checkSelfPermission(requireContext(), CAMERA) != PERMISSION_GRANTED) {
            requestPermissionHandler.launch(CAMERA);
        }
    }

    private void hideBanner() {
        // The pending show animation is cancelled first, so its delayed fade-in cannot bring the
        // banner back after it was hidden.
        hintLayout.animate().cancel();
        isBannerActive = false;
        hintLayout.setAlpha(0f);
    }

    private void initObjects() {
        requestPermissionHandler = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), isGranted -> {
                    if (!isGranted) {
                        ((FaceetBaseActivity) requireActivity()).sendError(TAG, new CameraPermissionException());
                    }
                }
        );
        // Read here so that initViews and the view model factory both see the mode.
        mode = ((FaceetBaseActivity) requireActivity()).getMode();
    }

    private void initViews(View view) {
        cameraOvalView = view.findViewById(R.id.camera_oval_view);
        // Depends on mode, so initObjects must run before this method.
        if (mode == Mode.MODE_2D) {
            cameraOvalView.setInitRatio(INIT_RATIO_IN_2D_MODE);
        }
        hintTextView = view.findViewById(R.id.hint_text_view);
        hintLayout = view.findViewById(R.id.hint_layout);
        hintGuideLine = view.findViewById(R.id.top_guideline);
        readyButton = view.findViewById(R.id.ready_button);
        cameraOvalView.setCameraOvalListener(cameraOvalViewListener);

        progressBarLayout = view.findViewById(R.id.progress_bar_layout);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBarTextView = view.findViewById(R.id.progress_bar_text_view);

        readyButton.setOnClickListener(clickView -> {
            // Marks the detector ready, creates a countdown timer in 2D mode only if none exists,
            // and then publishes PRE_CAPTURE_START itself. The capture-state observer turns that
            // into the progress bar.
            LivenessDetector livenessDetector = videoRecorderViewModel.detector;
            livenessDetector.readyFlag.set(true);
            // in 2D mode the capture is driven by a countdown timer
            if (livenessDetector.mode == Mode.MODE_2D && livenessDetector.countDownTimer == null) {
                livenessDetector.countDownTimer = new CaptureCountDownTimer(livenessDetector).start();
            }
            livenessDetector.captureStateLiveData.setValue(CaptureState.PRE_CAPTURE_START);
        });
    }

    /**
     * Shared error path for the detector's error LiveData and the oval listener; it resets the
     * view model before handing the error and TAG to the activity.
     */
    final void sendErrorToActivity(BaseException e) {
        videoRecorderViewModel.reset();
        ((FaceetBaseActivity) requireActivity()).sendError(TAG, e);
    }

    private void setProgressBarValue(long timeLeftMillis) {
        // Scales the time left into 0..1000 and shows whole seconds, truncated: 12750 ms gives
        // progress 637 and the text 12.
        progressBar.setProgress((int) (PROGRESS_BAR_MAX_VALUE * timeLeftMillis / VIDEO_RECORD_MILLISECONDS));
        final long currentSeconds = timeLeftMillis / 1000L;
        progressBarTextView.setText(String.valueOf(currentSeconds));
    }

    private void setProgressBarVisibility(int visibility) {
        final int animationDuration = getResources().getInteger(R.integer.visibility_animation_duration);
        // Returns when the layout already has the requested visibility. Otherwise a show starts
        // from alpha 0 and fades in.
        if (progressBarLayout.getVisibility() == visibility) {
            return;
        }
        if (visibility == VISIBLE) {
            progressBarLayout.setAlpha(0f);
            progressBarLayout.setVisibility(visibility);
            progressBarLayout.animate()
                    .alpha(1f)
                    .setDuration(animationDuration)
                    .setListener(null);
        } else {
            // A hide only fades out; the final visibility change is left to
            // ProgressBarVisibilityListener.
            progressBarLayout.animate()
                    .alpha(0f)
                    .setDuration(animationDuration)
                    .setListener(new ProgressBarVisibilityListener(this, visibility));
        }
    }

    private void showBannerToUser(String status) {
        // Only the first status after a hide is displayed; later statuses are dropped until
        // hideBanner runs.
        if (isBannerActive) {
            return;
        }
        isBannerActive = true;
        hintTextView.setText(status);
        // The banner jumps to full alpha after a 500 ms delay (duration 0, so no fade), and the
        // animation then passes to BannerShowListener.
        hintLayout.animate()
                .alpha(1f)
                .setDuration(0L)
                .setStartDelay(500L)
                .setListener(new BannerShowListener(this))
                .start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContextHelper.setLocale(ContextHelper.getLocale(getContext()));
        ((FaceetBaseActivity) requireActivity()).changeBackButtonVisibility(VISIBLE);
        // Created here so that onViewCreated's observers and onStart already have the sensor and
        // the audio helper.
        ambientLightSensor = AmbientLightSensor.getInstance(getContext());
        audioPlayerHelper = new AudioConfig();
        return inflater.inflate(R.layout.fragment_video_recorder, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        cameraOvalView.startCameraPreview();
        ambientLightSensor.start();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // FLAG_SECURE is set only when the activity asks for it; the window then blocks
        // screenshots and non-secure displays.
        if (((FaceetBaseActivity) requireActivity()).isSecureWindowEnabled()) {
            requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        requireActivity().getWindow().addFlags(FLAG_KEEP_SCREEN_ON);
        // Order matters: initObjects sets the launcher and mode for the next calls, and initViews
        // binds the views before the observers touch them.
        initObjects();
        checkCameraPermission();
        initViews(view);
        initObservers();

        ((FaceetBaseActivity) requireActivity()).forceLightTheme();
    }

    /**
     * Created with the instance, before any lifecycle callback, so initViews can pass it to the
     * oval view.
     */
    private final CameraOvalListener cameraOvalViewListener = new VideoRecorderOvalListener(this);
}
