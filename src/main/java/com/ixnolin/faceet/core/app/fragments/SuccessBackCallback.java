package com.ixnolin.faceet.core.app.fragments;

import androidx.activity.OnBackPressedCallback;

/**
 * Back is ignored on the success screen; only its confirm button returns the token.
 */
final class SuccessBackCallback extends OnBackPressedCallback {
    SuccessBackCallback() {
        // Enabled at once, and the empty body swallows every back press.
        super(true);
    }

    @Override
    public void handleOnBackPressed() {
    }
}
