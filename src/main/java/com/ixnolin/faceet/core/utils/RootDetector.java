package com.ixnolin.faceet.core.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * A device counts as rooted when it runs a test-keys build or carries an su binary.
 */
public final class RootDetector {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/sd/xbin/su", "/system/bin/.ext/su", "/system/usr/we-need-root/su", "/data/local/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su"};

    private RootDetector() {
    }

    public static boolean isDeviceRooted(Context context) {
        // Build.TAGS is checked for null before contains is called on it.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // The first su path that exists ends the search. Only existence is checked; the file is
        // neither run nor read.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
