/*
 * Error that CityInfoObserver reports when the pinned certificate check fails.
 */
package com.telvotec.auth;

public final class CertificatePinningException extends NetworkException {
    public CertificatePinningException() {
        super("Certificate pinning failure!");
    }
}
