/*
 * Runs after a fragment transaction to drop the activity's current fragment and tell the activity
 * that the retry fragment is gone. It does nothing at all once the activity is finishing.
 */
package com.jalvolia.sdk;

import android.app.Fragment;
import android.app.FragmentTransaction;

final class JalvoLiaSessionActivityImpl$11 extends FragmentRemovalTask {
    private JalvoLiaSessionActivityImpl activity;

    JalvoLiaSessionActivityImpl$11(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, Fragment fragment) {
        super(fragment);
        this.activity = jalvoLiaSessionActivityImpl;
    }

    @Override
    public final void runAfterTransaction() {
        if (!this.activity.isFinishing()) {
            FragmentTransaction beginTransaction = this.activity.getFragmentManager().beginTransaction();
            // With a null fragment the transaction is opened but never committed, and
            // onRetryFragmentRemoved still runs.
            if (!(this.activity.fragment == null || this.activity.isFinishing())) {
                beginTransaction.remove(this.activity.fragment).commitAllowingStateLoss();
            }
            this.activity.onRetryFragmentRemoved();
        }
    }
}
