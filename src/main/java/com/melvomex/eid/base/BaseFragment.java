package com.melvomex.eid.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.melvomex.eid.host.FragmentHost;

/**
 * Base of the SDK's screens.
 */
public class BaseFragment extends Fragment implements FragmentHost {

    /**
     * The host activity, or null once this fragment is detached.
     */
    @Override
    public Activity getLifecycleActivity() {
        // Also null before the fragment is first attached.
        return getActivity();
    }
}
