/*
 * Intercepts back presses on the scanner result screen. With a commission token it shows a cancel
 * dialog for the user to confirm; otherwise it cancels the activity at once and never pops the
 * back stack.
 */
package com.ixnolin.faceet.eid.app.fragments;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

/**
 * backButton callback for stopping the process
 */
public final class ScannerResultBackCallback extends OnBackPressedCallback {

    public final ScannerResultFragment fragment;

    public ScannerResultBackCallback(@NonNull ScannerResultFragment scannerResultFragment) {
        // Enabled from creation, so the default back navigation is always replaced while
        // registered.
        super(true);
        this.fragment = scannerResultFragment;
    }

    @Override
    public void handleOnBackPressed() {
        EIDBaseActivity activity = (EIDBaseActivity) fragment.requireActivity();
        if (activity.getCommissionToken() != null) {
            CancelProcessFragment cancelProcessFragment = new CancelProcessFragment();
            cancelProcessFragment.show(activity.getSupportFragmentManager(), "cancelFragment");
        } else activity.cancel();
    }
}
