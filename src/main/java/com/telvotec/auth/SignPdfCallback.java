/*
 * Passes PDF signing events on to a SignPdfListener: progress messages, errors and the result list
 * go straight through. On an expired key it first deletes the stored key and the cached user
 * information, the same cleanup that FaceetSignCallback does.
 */
package com.telvotec.auth;

import android.app.Activity;

import com.orhanobut.hawk.Hawk;
import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.sdk.SignPdfListener;

import java.util.List;

public final class SignPdfCallback extends SigningListener {

    public final SignPdfListener listener;
    public final SigningService profile;
    public final Activity activity;

    public SignPdfCallback(SignPdfListener signPdfListener, SigningService profile, Activity activity) {
        this.listener = signPdfListener;
        this.profile = profile;
        this.activity = activity;
    }

    @Override
    public void onProgress(String message) {
        listener.onNext(message);
    }

    @Override
    public void onError(PKIException exception) {
        listener.onError(exception);
    }

    /**
     * The list has a raw type, so its element type is not checked here.
     */
    @Override
    public void onResults(List results) {
        listener.onComplete(results);
    }

    @Override
    public void onKeyExpired(KeyExpiredException e) {
        // A failed deletion is ignored, so the cached user information is still cleared and the
        // listener is still told.
        try {
            profile.certStore.deleteKey();
        } catch (PKIException ignored) {
        }
        HawkPreferences.getInstance(activity);
        Hawk.delete("USER_INFORMATION_KEY");
        listener.onKeyExpired(e);
    }
}
