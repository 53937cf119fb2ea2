/*
 * Reveals the call-to-action view and fades the background and frame views to full opacity over
 * 800 ms, unless the session has already finished. With showCta set, the view fades in over 400 ms
 * after an 800 ms delay. Otherwise it appears at full alpha 800 ms later through the handler the
 * caller passed in.
 */
package com.jalvolia.sdk;

import android.os.Handler;
import android.view.View;

final class JalvoLiaSessionActivityImpl$4 implements Runnable {
    final JalvoLiaSessionActivityImpl outer;
    private Handler handler;

    JalvoLiaSessionActivityImpl$4(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, Handler handler) {
        this.outer = jalvoLiaSessionActivityImpl;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (!this.outer.isSessionFinished()) {
            if (this.outer.showCta) {
                this.outer.ctaView.setVisibility(View.VISIBLE);
                this.outer.ctaView.animate().alpha(1.0f).setDuration(400).setStartDelay(800).start();
            } else {
                // Both branches show the view after about 800 ms; this one skips the fade.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        JalvoLiaSessionActivityImpl$4.this.outer.ctaView.setVisibility(View.VISIBLE);
                        JalvoLiaSessionActivityImpl$4.this.outer.ctaView.setAlpha(1.0f);
                    }
                }, 800);
            }
            this.outer.backgroundView.animate().alpha(1.0f).setDuration(800).start();
            this.outer.topView.animate().alpha(1.0f).setDuration(800).start();
            this.outer.bottomView.animate().alpha(1.0f).setDuration(800).start();
            this.outer.leftView.animate().alpha(1.0f).setDuration(800).start();
            this.outer.rightView.animate().alpha(1.0f).setDuration(800).start();
            this.outer.borderView.animate().alpha(1.0f).setDuration(800).start();
            // extraView may be absent, so it is the only frame view checked for null.
            if (this.outer.extraView != null) {
                this.outer.extraView.animate().alpha(1.0f).setDuration(800).start();
            }
        }
    }
}
