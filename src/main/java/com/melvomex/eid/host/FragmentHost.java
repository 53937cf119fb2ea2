package com.melvomex.eid.host;

import android.app.Activity;

/**
 * A screen that can reach the activity hosting it.
 */
public interface FragmentHost {
    /**
     * BaseFragment returns null while it has no attached activity.
     */
    Activity getLifecycleActivity();
}
