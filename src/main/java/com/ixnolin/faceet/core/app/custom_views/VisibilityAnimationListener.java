package com.ixnolin.faceet.core.app.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Applies the target visibility once the button's fade-out ends.
 */
final class VisibilityAnimationListener extends AnimatorListenerAdapter {
    private final RoundedButton button;
    private final int visibility;

    VisibilityAnimationListener(RoundedButton button, int visibility) {
        this.button = button;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The button keeps its old visibility until the fade-out ends. A cancelled fade still
        // applies the new value, because cancel also ends the animation.
        RoundedButton.applyVisibility(button, visibility);
    }
}
