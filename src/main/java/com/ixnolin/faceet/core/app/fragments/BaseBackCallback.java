package com.ixnolin.faceet.core.app.fragments;

import androidx.activity.OnBackPressedCallback;

/**
 * Back is ignored while the analysis runs.
 */
final class BaseBackCallback extends OnBackPressedCallback {
    BaseBackCallback() {
        // Enabled from construction; the empty handler consumes every back press while registered.
        super(true);
    }

    @Override
    public void handleOnBackPressed() {
    }
}
