package com.ixnolin.faceet.core.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Sets the progress bar layout's visibility once its fade ends.
 */
final class ProgressBarVisibilityListener extends AnimatorListenerAdapter {
    private final VideoRecorderFragment fragment;
    private final int visibility;

    ProgressBarVisibilityListener(VideoRecorderFragment fragment, int visibility) {
        this.fragment = fragment;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Applied only after the fade, so a fading-out bar stays visible while it runs; a
        // cancelled fade still applies it.
        fragment.progressBarLayout.setVisibility(visibility);
    }
}
