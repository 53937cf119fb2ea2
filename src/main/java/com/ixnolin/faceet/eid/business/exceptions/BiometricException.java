package com.ixnolin.faceet.eid.business.exceptions;

/**
 * Biometric prompt failure; code 2 none enrolled, 3 authentication failed, other codes hardware.
 */
public final class BiometricException extends BaseException {

    public BiometricException(String message, int code) {
        super(message, code);
        // Because of this, handleError passes on this exception's own message rather than the
        // default text.
        eligibleToShowToUser = true;
    }
}
