package com.ixnolin.faceet.core.app.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Enables the button once its fade-in ends.
 */
final class EnableAnimationListener extends AnimatorListenerAdapter {
    private final RoundedButton button;

    EnableAnimationListener(RoundedButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs on a cancelled fade, since Android calls onAnimationEnd after
        // onAnimationCancel.
        RoundedButton.applyEnabled(button);
    }
}
