/*
 * Moves a live session to the retry screen. It checks and records a lockout attempt, adds a new
 * RetryFragment under the tag RetryZoom with zoomTimeout set to false, and animates a
 * custom-placed cancel button. One second later it posts JalvoLiaSessionActivityImpl$B$1$4$1 to
 * remove the previous fragment. Nothing happens once the activity is finishing.
 */
package com.jalvolia.sdk;

import android.os.Bundle;
import android.os.Handler;

final class JalvoLiaSessionActivityImpl$B$1$4 implements Runnable {
    final JalvoLiaSessionActivityImpl$B$1 outer;

    JalvoLiaSessionActivityImpl$B$1$4(JalvoLiaSessionActivityImpl$B$1 jalvoLiaSessionActivityImpl$B$1) {
        this.outer = jalvoLiaSessionActivityImpl$B$1;
    }

    @Override
    public final void run() {
        if (!this.outer.outer.outer.isFinishing()) {
            // The lockout result goes to access$4400 as LOCKED_OUT, and the attempt is recorded
            // and the retry fragment added in either case.
            if (SessionLockUtils.isLockedOut(this.outer.outer.outer)) {
                JalvoLiaSessionActivityImpl.access$4400(this.outer.outer.outer, JalvoLiaSessionStatus.LOCKED_OUT);
            }
            SessionLockUtils.recordAttempt(this.outer.outer.outer);
            JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl = this.outer.outer.outer;
            RetryFragment retryFragment = new RetryFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("zoomTimeout", false);
            retryFragment.setArguments(bundle);
            jalvoLiaSessionActivityImpl.retryFragment = retryFragment;
            this.outer.outer.outer.getFragmentManager().beginTransaction().add(this.outer.outer.outer.fragmentContainerId, this.outer.outer.outer.retryFragment, "RetryZoom").commit();
            if (JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location == JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM) {
                this.outer.outer.outer.animateCancelButton(300, 0);
            }
            // The fragment handed over is the one shown now; the removal step reads
            // activity.fragment again when it runs.
            new Handler().postDelayed(new JalvoLiaSessionActivityImpl$B$1$4$1(this, this.outer.outer.outer.fragment), 1000);
        }
    }
}
