/*
 * After a successful biometric prompt, a background thread gets a key pair from provider.certStore
 * and builds a PKCS#10 request for the subject DN that the provider derives from requestInfo. The
 * request is written as PEM, then stripped down to its bare encoded body. The result goes to
 * provider.postResult and any failure goes to provider.postError. A biometric error posts a
 * PKIException, while a single failed attempt posts nothing.
 */
package com.telvotec.auth;

import android.app.Activity;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.io.IOException;
import java.io.StringWriter;
import java.security.KeyPair;

import org.spongycastle.pkcs.PKCS10CertificationRequest;
import org.spongycastle.util.io.pem.PemObject;
import org.spongycastle.util.io.pem.PemWriter;

/**
 * Builds a CSR after biometric authentication succeeds; a biometric error is reported as a
 * PKIException.
 */
public final class CsrBiometricCallback extends BiometricPrompt.AuthenticationCallback {
    public final Activity activity;
    public final SigningService provider;
    public final CertificateRequestInfo requestInfo;

    public CsrBiometricCallback(
            final SigningService provider,
            final FragmentActivity activity,
            final CertificateRequestInfo requestInfo) {
        this.provider = provider;
        this.activity = activity;
        this.requestInfo = requestInfo;
    }

    /**
     * callback for error authentication
     */
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        provider.postError(new PKIException(new SecurityException("Biometric failed")));
    }

    /**
     * callback for fail authentication
     */
    @Override
    public void onAuthenticationFailed() {
        // The prompt stays open for another try; onAuthenticationError reports when it ends.
    }

    /**
     * callback for success authentication generate csr for certificate
     */
    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        (new Thread(() -> {
            try {
                KeyPair keyPair;
                try {
                    // The subject DN and the serial number both come from the provider, so a
                    // subclass such as NamadCertificateProvider decides how requestInfo maps to
                    // key attributes.
                    keyPair = provider.certStore.generateKeyPair(activity.getApplicationContext(), provider.getSubjectDn(requestInfo), provider.getSerialNumber(requestInfo));
                } catch (PKIException e) {
                    // on an IllegalStateException the stored key pair is used instead
                    if (!(e.getCause() instanceof IllegalStateException)) {
                        throw e;
                    }
                    // Only a PKIException caused by IllegalStateException falls back to the key
                    // pair already in the store. Every other PKIException is rethrown and reaches
                    // postError.
                    keyPair = provider.certStore.getKeyPair();
                }
                // getSubjectDn is called again with the same requestInfo, so the CSR subject is
                // built from the same inputs as the key generation call.
                PKCS10CertificationRequest request = CsrFactory.createRequest(keyPair, provider.getSubjectDn(requestInfo));
                PemObject pemObject = new PemObject("CERTIFICATE REQUEST", request.getEncoded());
                StringWriter stringWriter = new StringWriter();
                PemWriter pemWriter = new PemWriter(stringWriter);
                pemWriter.writeObject(pemObject);
                // PemWriter buffers its output, so closing it flushes the PEM text into
                // stringWriter. Without the close, toString could return a partial request.
                pemWriter.close();
                stringWriter.close();
                // Each pattern is a regex. Removing the BEGIN and END markers and every match of
                // SigningService.LINE_SEPARATOR leaves only the joined encoded body of the PEM
                // block.
                final String csrData = stringWriter.toString().replaceAll("-----BEGIN CERTIFICATE REQUEST-----", "")
                        .replaceAll("-----END CERTIFICATE REQUEST-----", "").replaceAll(SigningService.LINE_SEPARATOR, "");
                provider.postResult(csrData);
            } catch (PKIException e) {
                provider.postError(e);
            } catch (IOException e) {
                // IOException from encoding or writing is wrapped so that callers only ever see
                // PKIException through postError.
                provider.postError(new PKIException(e));
            }
        })).start();
    }
}
