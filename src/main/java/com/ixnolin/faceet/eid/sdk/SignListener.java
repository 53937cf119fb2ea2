package com.ixnolin.faceet.eid.sdk;

import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.models.SignResult;

/**
 * Outcome of FaceetEIDSDK.sign.
 */
public interface SignListener {
    /**
     * The success path. Failures arrive on separate callbacks by type, so key expiry is told apart
     * from biometric and PKI errors.
     */
    void onSignedText(SignResult signResult);

    void onError(PKIException exception);

    void onBiometricError(BiometricException exception);

    void onKeyExpired(KeyExpiredException exception);
}
