/*
 * Delayed cleanup for the retry path in JalvoLiaSessionActivityImpl$L$1$5. Unless the activity is
 * finishing, it removes the activity's current fragment, allowing state loss, and then calls
 * onRetryFragmentRemoved.
 */
package com.jalvolia.sdk;

import android.app.Fragment;

final class JalvoLiaSessionActivityImpl$L$1$5$1 extends FragmentRemovalTask {
    private JalvoLiaSessionActivityImpl$L$1$5 parent;

    JalvoLiaSessionActivityImpl$L$1$5$1(JalvoLiaSessionActivityImpl$L$1$5 jalvoLiaSessionActivityImpl$L$1$5, Fragment fragment) {
        super(fragment);
        this.parent = jalvoLiaSessionActivityImpl$L$1$5;
    }

    @Override
    public final void runAfterTransaction() {
        // The fragment is read from the activity at run time rather than from the value given to
        // the constructor.
        if (!this.parent.outer.outer.outer.isFinishing()) {
            this.parent.outer.outer.outer.getFragmentManager().beginTransaction().remove(this.parent.outer.outer.outer.fragment).commitAllowingStateLoss();
            this.parent.outer.outer.outer.onRetryFragmentRemoved();
        }
    }
}
