/*
 * Lazily created singleton whose construction initialises Hawk storage with the given context;
 * later getInstance calls return that first instance and ignore their context.
 */
package com.telvotec.auth;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

public final class HawkPreferences {
    public static HawkPreferences instance;

    public HawkPreferences(Context context) {
        Hawk.init(context).build();
    }

    public static HawkPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new HawkPreferences(context);
        }
        return instance;
    }
}
