/*
 * Shows a guide screen and hands control back to the hosting activity when the user confirms.
 * Every step casts requireActivity() to FaceetBaseActivity, so this fragment only works inside
 * that activity. At creation it registers a back-press callback. While building the view it
 * applies the stored locale, shows the activity's back button and inflates the layout. Once the
 * view exists it sets the sound tip's visibility from the mode, wires the confirm button and
 * clears the forced light theme.
 */
package com.ixnolin.faceet.core.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.lorvelix.bitmap.ContextHelper;
import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;
import com.ixnolin.faceet.core.app.custom_views.RoundedButton;
import com.ixnolin.faceet.core.business.models.Mode;

public final class UserGuideFragment extends Fragment {
    private RoundedButton confirmButton;
    private AppCompatTextView soundTip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the lifecycle owner makes the callback active only while the fragment is
        // started, and removes it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new UserGuideBackCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContextHelper.setLocale(ContextHelper.getLocale(getContext()));
        ((FaceetBaseActivity) requireActivity()).changeBackButtonVisibility(View.VISIBLE);
        return inflater.inflate(R.layout.fragment_user_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        confirmButton = view.findViewById(R.id.guide_confirm_button);
        // the sound tip is hidden in 2D mode
        soundTip = view.findViewById(R.id.sound_tip);
        soundTip.setVisibility(((FaceetBaseActivity) requireActivity()).getMode() == Mode.MODE_2D ? View.GONE
                : View.VISIBLE);

        // The activity is looked up at click time, so the click goes to whichever activity the
        // fragment is attached to then.
        confirmButton.setOnClickListener(button ->
                ((FaceetBaseActivity) requireActivity()).userGuideConfirmed());

        ((FaceetBaseActivity) requireActivity()).clearForceLightTheme();
    }

}
