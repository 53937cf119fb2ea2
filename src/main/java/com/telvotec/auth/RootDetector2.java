package com.telvotec.auth;

import android.content.Context;

import com.ixnolin.faceet.core.utils.RootDetector;

/**
 * The eID SDK's name for the face SDK's root check.
 */
public final class RootDetector2 {

    public static boolean isRooted(Context context) {
        return RootDetector.isDeviceRooted(context);
    }
}
