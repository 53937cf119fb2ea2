package com.ixnolin.faceet.eid.sdk;

import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.util.List;

/**
 * Outcome of FaceetEIDSDK.signPdf: onNext per signed document, then onComplete with all of them.
 */
public interface SignPdfListener {
    void onNext(String signedPdf);

    void onComplete(List<String> signedPdfs);

    /**
     * Errors are split by exception type, so callers can react to key expiry without inspecting a
     * PKIException.
     */
    void onError(PKIException exception);

    void onBiometricError(BiometricException exception);

    void onKeyExpired(KeyExpiredException exception);
}
