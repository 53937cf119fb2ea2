/*
 * Passes signing events on to a SignListener. Progress text becomes a SignResult paired with the
 * enrolled user's national code, and errors pass straight through. On an expired key it deletes
 * the stored key and the cached user information before telling the listener.
 */
package com.telvotec.auth;

import android.app.Activity;

import com.orhanobut.hawk.Hawk;
import com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException;
import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.exceptions.UserNotEnrolledException;
import com.ixnolin.faceet.eid.business.models.SignResult;
import com.ixnolin.faceet.eid.sdk.FaceetEIDSDK;
import com.ixnolin.faceet.eid.sdk.SignListener;

public final class FaceetSignCallback extends SigningListener {
    public final SignListener listener;
    public final SigningService profile;
    public final Activity activity;

    public FaceetSignCallback(Activity activity, SignListener signListener, SigningService profile) {
        this.activity = activity;
        this.listener = signListener;
        this.profile = profile;
    }

    @Override
    public void onError(PKIException exception) {
        listener.onError(exception);
    }

    @Override
    public void onProgress(final String text) {
        try {
            // For example, text "abc" with national code "123" gives "abc:123" as the first value
            // and "abc" as the second.
            String UNIQUE_DELIMITER = ":";

            SignResult signResult = new SignResult(text+UNIQUE_DELIMITER+FaceetEIDSDK.getUser(activity).getNationalCode(), text);
            listener.onSignedText(signResult);
        } catch (DeviceRootedException | UserNotEnrolledException e) {
            listener.onError(new PKIException(e));
        }
    }

    @Override
    public void onKeyExpired(KeyExpiredException e) {

        // A failed key deletion is ignored, so the rest of the cleanup and the listener call still
        // happen.
        try {
            profile.certStore.deleteKey();
        } catch (PKIException ignored) {
        }
        // The returned value is not used; only the call, made before Hawk.delete, matters.
        HawkPreferences.getInstance(activity);
        Hawk.delete("USER_INFORMATION_KEY");
        listener.onKeyExpired(e);
    }
}
