/*
 * Runs once, at the first global layout of a ProgressButtonView, and sizes that button's spinner
 * from its laid-out height.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.view.ViewTreeObserver;

public final class ProgressLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ProgressButtonView buttonView;

    public ProgressLayoutListener(ProgressButtonView buttonView) {
        this.buttonView = buttonView;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing itself first means later layouts and height changes never resize the spinner.
        buttonView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Size the spinner relative to the button height once it is laid out
        int height = buttonView.getHeight();
        // Integer division; for example, a height of 120 gives a radius of 30 and bounds of (0,
        // 40, 40, 80), a 40 px square in the middle third.
        buttonView.progressDrawable.setCenterRadius(height / 4);
        buttonView.progressDrawable.setBounds(0, height / 3, height / 3, 2 * height / 3);
    }
}
