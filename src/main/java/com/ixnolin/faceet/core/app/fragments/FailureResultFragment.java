/*
 * Builds the failure screen from a queue of LocalFailureError values in its arguments, showing up
 * to two specific tips, or a general-tips layout when there is nothing specific to say. The errors
 * are read in onCreate, while the views are bound and filled in onViewCreated; the retry button
 * asks the activity to retry. Tips are taken from the queue with poll, so they appear in the
 * queue's priority order and the queue is emptied as it is shown.
 */
package com.ixnolin.faceet.core.app.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.lorvelix.bitmap.ContextHelper;
import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;
import com.ixnolin.faceet.core.app.custom_views.RoundedButton;
import com.ixnolin.faceet.core.app.custom_views.WarningView;
import com.ixnolin.faceet.core.business.models.LocalFailureError;

import java.util.PriorityQueue;

public final class FailureResultFragment extends Fragment {

    /**
     * Arguments key for the errors, stored as a Serializable PriorityQueue.
     */
    public static final String ARG_ERRORS = "ARG_ERRORS";
    private PriorityQueue<LocalFailureError> errors;
    private RoundedButton retryButton;
    private View smartErrorLayout;
    private View generalErrorLayout;
    private WarningView firstTip;
    private WarningView secondTip;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast; a missing key gives null, which showErrors treats as having no specific
        // errors.
        errors = (PriorityQueue<LocalFailureError>) requireArguments().getSerializable(ARG_ERRORS);
        //noinspection ConstantConditions
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new FailureBackCallback(this));
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        Context wrappedContext = ContextHelper.wrapContext(getContext());
        ContextHelper.applyContext(wrappedContext);
        ((FaceetBaseActivity) requireActivity()).changeBackButtonVisibility(View.VISIBLE);
        return inflater.inflate(R.layout.fragment_failure, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        showErrors();
        ((FaceetBaseActivity) requireActivity()).clearForceLightTheme();
    }

    /**
     * Compares the media stream volume with its maximum: for example 7 of 15 gives about 0.47 and
     * counts as too quiet, while 8 of 15 gives about 0.53 and counts as fine.
     */
    private boolean soundIsOk() {
        Context context = requireActivity();
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        //noinspection ConstantConditions
        float ratio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return ratio >= 0.5;
    }

    /**
     * Maps an error to its title and description texts; each value passed in needs a case below,
     * since otherwise both ids stay 0 and getString cannot resolve them.
     */
    private String[] getErrorStrings(LocalFailureError errorType) {
        @StringRes int title = 0;
        @StringRes int description = 0;
        switch (errorType) {
            case LENS:
                title = R.string.clear_camera_title;
                description = R.string.clear_camera_description;
                break;
            case MOVE_CLOSE:
                title = R.string.move_close_title;
                description = R.string.move_close_description;
                break;
            case OUT_OF_FRAME_3D:
                title = R.string.move_close_slowly_title;
                description = R.string.move_close_slowly_description;
                break;
            case OUT_OF_FRAME_2D:
                title = R.string.out_of_frame_2D_title;
                description = R.string.out_of_frame_2D_description;
                break;
            case SENSOR:
                title = R.string.move_camera_to_face_title;
                description = R.string.move_camera_to_face_description;
                break;
            case SOUND:
                title = R.string.check_volume_title;
                description = R.string.check_volume_description;
                break;
        }
        // Index 0 is the title and index 1 the description, which is the order showSmartTips reads
        // them in.
        return new String[]{getString(title), getString(description)};
    }

    private void initViews(@NonNull View view) {
        retryButton = view.findViewById(R.id.retry_button);
        generalErrorLayout = view.findViewById(R.id.general_errors);
        smartErrorLayout = view.findViewById(R.id.smart_errors);
        firstTip = view.findViewById(R.id.first_warning);
        secondTip = view.findViewById(R.id.second_warning);
        retryButton.setOnClickListener(v -> {
            ((FaceetBaseActivity) requireActivity()).retry();
        });
        //noinspection ConstantConditions
        if (((FaceetBaseActivity) requireActivity()).getClassName().contains("AuthenticationActivity")) {
            // Authentication flows replace the default failure headline.
            AppCompatTextView failureText = view.findViewById(R.id.failure_text);
            failureText.setText(R.string.authentication_not_confirmed);
        }
    }

    private void showErrors() {
        // A lone SOUND error does not count as specific, so {SOUND} gives the general tips, while
        // {LENS, SOUND} gives smart tips.
        if (errors == null || errors.isEmpty() || (errors.size() == 1 && errors.contains(LocalFailureError.SOUND))) {
            showGeneralTips();
        } else {
            showSmartTips();
        }
    }

    private void showSmartTips() {
        smartErrorLayout.setVisibility(View.VISIBLE);
        generalErrorLayout.setVisibility(View.GONE);
        // poll removes items in priority order, so the two highest-priority errors become the tips
        // and any further errors are not shown.
        LocalFailureError firstError = errors.poll();
        LocalFailureError secondError = errors.poll();
        if (firstError != null) {
            firstTip.setVisibility(View.VISIBLE);
            String[] strings = getErrorStrings(firstError);
            firstTip.setTitle(strings[0]);
            firstTip.setHint(strings[1]);
        } else {
            showGeneralTips();
        }
        if (secondError != null) {
            // A SOUND tip in the second slot is hidden when the volume is at least half; in the
            // first slot it is shown regardless of the volume.
            if (secondError == LocalFailureError.SOUND && soundIsOk()) {
                secondTip.setVisibility(View.GONE);
            } else {
                secondTip.setVisibility(View.VISIBLE);
                String[] strings = getErrorStrings(secondError);
                secondTip.setTitle(strings[0]);
                secondTip.setHint(strings[1]);
            }
        } else {
            secondTip.setVisibility(View.GONE);
        }
    }

    private void showGeneralTips() {
        // Hides the smart layout so that only one of the two layouts is visible.
        smartErrorLayout.setVisibility(View.GONE);
        generalErrorLayout.setVisibility(View.VISIBLE);
    }
}
