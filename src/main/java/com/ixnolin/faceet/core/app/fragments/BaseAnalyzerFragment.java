/*
 * Runs an analysis and shows its progress as a column of ProgressStatusView rows. On a fresh
 * creation it starts the view model's analysis with the Configuration from its arguments. The
 * state LiveData marks rows as loading or done, while the result LiveData marks the current
 * waiting row OK or NOT_OK and, after a one-second pause, hands the outcome or the error to the
 * hosting FaceetBaseActivity. Subclasses supply the view model for the activity's mode, and the
 * host must be a FaceetBaseActivity because every step casts to it. initObserver runs before
 * initViews, which works because view-lifecycle observers receive values only once that lifecycle
 * is started, after the rows are bound.
 */
package com.ixnolin.faceet.core.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvelix.bitmap.ContextHelper;
import com.lorvelix.bitmap.DetectionStatus;
import com.lorvelix.bitmap.MissingConfigurationException;
import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;
import com.ixnolin.faceet.core.app.custom_views.ProgressStatus;
import com.ixnolin.faceet.core.app.custom_views.ProgressStatusView;
import com.ixnolin.faceet.core.app.view_models.BaseAnalyzerViewModel;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.business.models.LocalFailureError;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.business.models.State;
import com.ixnolin.faceet.core.utils.LoggerUtil;

import java.util.PriorityQueue;

public abstract class BaseAnalyzerFragment extends Fragment {
    /**
     * Arguments key for the Configuration parcelable.
     */
    public static final String ARG_CONFIGURATION = "ARG_CONFIGURATION";
    private static final String TAG = LoggerUtil.getTag(BaseAnalyzerFragment.class);
    private Configuration configuration;
    /**
     * One row per step; the two authentication rows are made visible only for authentication
     * activities.
     */
    private ProgressStatusView prepareImageProcess;
    private ProgressStatusView waitForLivenessResultProcess;
    private ProgressStatusView checkLivenessProcess;
    private ProgressStatusView checkAuthenticationProcess;
    private ProgressStatusView waitForAuthenticationResultProcess;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set; a missing key leaves configuration
        // null, which onViewCreated reports as an error.
        configuration = requireArguments().getParcelable(ARG_CONFIGURATION);
        //noinspection ConstantConditions
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new BaseBackCallback());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context wrappedContext = ContextHelper.wrapContext(getContext());
        ContextHelper.applyContext(wrappedContext);
        ((FaceetBaseActivity) requireActivity()).changeBackButtonVisibility(View.INVISIBLE);
        return inflater.inflate(R.layout.fragment_analyzer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a configuration no observers or rows are set up; the activity gets a
        // MissingConfigurationException instead.
        if (configuration == null) {
            sendError(new MissingConfigurationException());
            return;
        }
        initObserver();
        initViews(view);
        // Analysis starts only on a fresh creation; a recreated fragment does not start a second
        // run and relies on the observers registered above to receive state and result again.
        if (savedInstanceState == null)
            getViewModel(((FaceetBaseActivity) requireActivity()).getMode())
                    .analyze(configuration, exception
                            -> ((FaceetBaseActivity) requireActivity()).sendError(TAG, exception));
        ((FaceetBaseActivity) requireActivity()).clearForceLightTheme();
    }

    private void initObserver() {
        getViewModel(((FaceetBaseActivity) requireActivity()).getMode())
                .getState().observe(getViewLifecycleOwner(), state -> {
            // Each state marks earlier steps OK and its own step LOADING; for example
            // RECEIVE_LIVENESS_RESULT sets preparing and liveness checking to OK and waiting for
            // liveness to LOADING. Re-marking an OK row is harmless because setStatus ignores
            // repeats.
            switch (state) {
                case START_ANALYZE:
                    prepareImageProcess.setStatus(ProgressStatus.LOADING);
                    break;
                case START_LIVENESS:
                    prepareImageProcess.setStatus(ProgressStatus.OK);
                    checkLivenessProcess.setStatus(ProgressStatus.LOADING);
                    break;
                case RECEIVE_LIVENESS_RESULT:
                    prepareImageProcess.setStatus(ProgressStatus.OK);
                    checkLivenessProcess.setStatus(ProgressStatus.OK);
                    waitForLivenessResultProcess.setStatus(ProgressStatus.LOADING);
                    break;
                case START_AUTHENTICATION:
                    waitForLivenessResultProcess.setStatus(ProgressStatus.OK);
                    checkAuthenticationProcess.setStatus(ProgressStatus.LOADING);
                    break;
                case RECEIVE_AUTHENTICATION_RESULT:
                    checkAuthenticationProcess.setStatus(ProgressStatus.OK);
                    waitForAuthenticationResultProcess.setStatus(ProgressStatus.LOADING);
                    break;
            }
        });

        getViewModel(((FaceetBaseActivity) requireActivity()).getMode())
                .getResult().observe(getViewLifecycleOwner(), analyzeModelWrapper -> {
            if (analyzeModelWrapper.getStatus() == DetectionStatus.SUCCESS) {
                // Read before the delay, so the lambda hands the activity this same queue,
                // including any SOUND tip added below.
                PriorityQueue<LocalFailureError> localErrors =
                        getViewModel(((FaceetBaseActivity) requireActivity()).getMode()).getLocalErrors().getValue();
                // State observers are removed so that a later state change cannot overwrite the
                // row that shows the result.
                getViewModel(((FaceetBaseActivity) requireActivity()).getMode())
                        .getState().removeObservers(getViewLifecycleOwner());
                boolean result = analyzeModelWrapper.getResult().getResult();
                String token = analyzeModelWrapper.getResult().getToken();
                // The boolean result, not the SUCCESS status, decides between the success and
                // failure animations.
                ProgressStatus proceedStatus = result ? ProgressStatus.OK : ProgressStatus.NOT_OK;
                State currentState =
                        getViewModel(((FaceetBaseActivity) requireActivity()).getMode()).getState().getValue();
                // Only a step waiting on a result shows it; in any other state no row changes, so
                // for example START_LIVENESS leaves its liveness row LOADING.
                if (currentState == State.START_ANALYZE) {
                    prepareImageProcess.setStatus(proceedStatus);
                } else if (currentState == State.RECEIVE_LIVENESS_RESULT) {
                    waitForLivenessResultProcess.setStatus(proceedStatus);
                } else if (currentState == State.RECEIVE_AUTHENTICATION_RESULT) {
                    waitForAuthenticationResultProcess.setStatus(proceedStatus);
                }
                // In 3D mode a SOUND tip is added to the errors on a completed analysis, whatever
                // the result, once: the result is delivered again to a recreated fragment.
                if (localErrors != null && ((FaceetBaseActivity) requireActivity()).getMode() == Mode.MODE_3D
                        && !localErrors.contains(LocalFailureError.SOUND)) {
                    localErrors.add(LocalFailureError.SOUND);
                }
                // The 1000 ms delay leaves the result animation on screen before the activity
                // moves on; a fragment detached meanwhile does nothing (a recreated one gets the
                // result again).
                new Handler().postDelayed(() -> {
                    if (isAdded()) ((FaceetBaseActivity) requireActivity()).onAnalyzeFinished(result, token, localErrors);
                }, 1000);
            } else if (analyzeModelWrapper.getStatus() == DetectionStatus.ERROR) {
                State currentState =
                        getViewModel(((FaceetBaseActivity) requireActivity()).getMode()).getState().getValue();
                if (currentState == State.START_ANALYZE) {
                    prepareImageProcess.setStatus(ProgressStatus.NOT_OK);
                } else if (currentState == State.RECEIVE_LIVENESS_RESULT) {
                    waitForLivenessResultProcess.setStatus(ProgressStatus.NOT_OK);
                } else if (currentState == State.RECEIVE_AUTHENTICATION_RESULT) {
                    waitForAuthenticationResultProcess.setStatus(ProgressStatus.NOT_OK);
                }
                new Handler().postDelayed(() -> {
                    // isAdded skips the call for a fragment detached during the pause, when
                    // requireActivity would throw.
                    if (isAdded()) sendError(analyzeModelWrapper.getError());
                }, 1000);
            }
        });
    }

    /**
     * Rows must exist in fragment_analyzer under these ids, since the observers call them without
     * null checks.
     */
    private void initViews(@NonNull View view) {
        prepareImageProcess = view.findViewById(R.id.prepare_image_process);
        checkLivenessProcess = view.findViewById(R.id.check_liveness_process);
        waitForLivenessResultProcess = view.findViewById(R.id.wait_for_liveness_process);
        checkAuthenticationProcess = view.findViewById(R.id.check_authentication_process);
        waitForAuthenticationResultProcess = view.findViewById(R.id.wait_for_authentication_process);
        //noinspection ConstantConditions
        if (((FaceetBaseActivity) requireActivity()).getClassName().contains("AuthenticationActivity")) {
            // The authentication rows keep the layout's own visibility unless the activity's class
            // name contains AuthenticationActivity.
            checkAuthenticationProcess.setVisibility(View.VISIBLE);
            waitForAuthenticationResultProcess.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes errors through the activity together with this fragment's log tag.
     */
    private void sendError(BaseException exception) {
        //noinspection ConstantConditions
        ((FaceetBaseActivity) requireActivity()).sendError(TAG, exception);
    }

    /**
     * Called many times; state, result and local errors are each read through separate calls, so
     * they stay consistent only if every call for a mode returns the same view model.
     */
    public abstract BaseAnalyzerViewModel getViewModel(Mode mode);
}
