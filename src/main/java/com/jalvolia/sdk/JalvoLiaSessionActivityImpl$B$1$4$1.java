/*
 * Removal step scheduled by JalvoLiaSessionActivityImpl$B$1$4 once the retry fragment is in place.
 * It removes the activity's current fragment with commitAllowingStateLoss and calls
 * onRetryFragmentRemoved, skipping both if the activity is finishing.
 */
package com.jalvolia.sdk;

import android.app.Fragment;

final class JalvoLiaSessionActivityImpl$B$1$4$1 extends FragmentRemovalTask {
    private JalvoLiaSessionActivityImpl$B$1$4 parent;

    JalvoLiaSessionActivityImpl$B$1$4$1(JalvoLiaSessionActivityImpl$B$1$4 jalvoLiaSessionActivityImpl$B$1$4, Fragment fragment) {
        super(fragment);
        this.parent = jalvoLiaSessionActivityImpl$B$1$4;
    }

    @Override
    final void runAfterTransaction() {
        // parent.outer.outer.outer walks up the nesting to the session activity.
        if (!this.parent.outer.outer.outer.isFinishing()) {
            this.parent.outer.outer.outer.getFragmentManager().beginTransaction().remove(this.parent.outer.outer.outer.fragment).commitAllowingStateLoss();
            this.parent.outer.outer.outer.onRetryFragmentRemoved();
        }
    }
}
