package com.ixnolin.faceet.core.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * A cancelled fade-in means the banner was hidden meanwhile, so it is no longer active.
 */
final class BannerShowListener extends AnimatorListenerAdapter {
    private final VideoRecorderFragment fragment;

    BannerShowListener(VideoRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Only cancel clears the flag; a normal end leaves the banner active. Alpha 0 stops a
        // half-faded banner from staying partly visible.
        fragment.isBannerActive = false;
        fragment.hintLayout.setAlpha(0f);
    }
}
