/*
 * Maps a certificate type to a lazily created SigningService that is shared across the process:
 * one instance per supported type, created on first request and reused afterwards. Any other type
 * ends in a PKIException.
 */
package com.telvotec.auth;

import androidx.annotation.NonNull;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.models.CertificateType;

public abstract class CertificateHandlerFactory {
    public static SigningService forType(@NonNull CertificateType type) throws PKIException {
        if (CertificateType.ETEMAD.equals(type)) {
            // If the constructor throws PKIException, the instance field stays null and the next
            // call tries again.
            if (SmartCardCertificateProfile.instance == null) {
                SmartCardCertificateProfile.instance = new SmartCardCertificateProfile();
            }
            return SmartCardCertificateProfile.instance;
        }
        if (CertificateType.NAMAD.equals(type)) {
            if (NamadCertificateProvider.instance == null) {
                NamadCertificateProvider.instance = new NamadCertificateProvider();
            }
            return NamadCertificateProvider.instance;
        }
        throw new PKIException(new IllegalStateException("Certificate type is invalid"));
    }
}
