package com.ixnolin.faceet.core.app.fragments;

import androidx.activity.OnBackPressedCallback;

import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;

/**
 * Leaving the guide ends the process with a not-confirmed result.
 */
final class UserGuideBackCallback extends OnBackPressedCallback {
    private final UserGuideFragment fragment;

    UserGuideBackCallback(UserGuideFragment fragment) {
        // Needs a FaceetBaseActivity host: another activity fails the cast, and a detached
        // fragment makes requireActivity throw.
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        ((FaceetBaseActivity) fragment.requireActivity()).sendResult(false, null);
    }
}
