/*
 * Clears the loading state by hiding the loading and dim views and queuing an OverlayView$1 on the
 * overlay view. It reaches the activity through the parent's outer field.
 */
package com.jalvolia.sdk;

import android.view.View;

final class JalvoLiaSessionActivityImpl$23$5 implements Runnable {
    private JalvoLiaSessionActivityImpl$23 parent;

    JalvoLiaSessionActivityImpl$23$5(JalvoLiaSessionActivityImpl$23 jalvoLiaSessionActivityImpl$23) {
        this.parent = jalvoLiaSessionActivityImpl$23;
    }

    @Override
    public final void run() {
        this.parent.outer.loadingView.setVisibility(View.INVISIBLE);
        OverlayView overlayView = this.parent.outer.overlayView;
        // A zero delay still defers OverlayView$1 to a later turn of the view's message queue
        // instead of running it here.
        overlayView.postDelayed(new OverlayView$1(overlayView), 0);
        this.parent.outer.dimView.setVisibility(View.INVISIBLE);
    }
}
