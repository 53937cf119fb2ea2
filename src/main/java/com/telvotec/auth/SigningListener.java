/*
 * Receives the signing outcomes that SigningService posts on the main thread. Only onError must be
 * implemented; the other callbacks do nothing by default.
 */
package com.telvotec.auth;

import androidx.annotation.NonNull;

import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.util.List;

public abstract class SigningListener {

    public void onResult(@NonNull String signedDoc) {}
    public void onResults(@NonNull List docs) {}

    public abstract void onError(@NonNull PKIException exception);

    public void onComplete() {}

    public void onKeyExpired(@NonNull KeyExpiredException exception){}

    public void onProgress(@NonNull String progress) {}

}
