package com.telvotec.auth;

import android.security.keystore.KeyExpiredException;
import android.util.Base64;

import androidx.biometric.BiometricPrompt;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cms.CMSException;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.CMSTypedData;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.DigestCalculatorProvider;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Signs a string as CMS after biometric authentication succeeds; a biometric error is reported as
 * a PKIException.
 */
public final class BiometricSignCallback extends BiometricPrompt.AuthenticationCallback {
    public final String dataToSign;
    public final SigningService provider;

    public BiometricSignCallback(final SigningService provider, final String dataToSign) {
        this.provider = provider;
        this.dataToSign = dataToSign;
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
     * callback for success authentication sign data with private key and return it
     */
    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult ignored) {
        // Signing runs on a new thread, so the result arrives through the provider's post methods.
        new Thread(() -> signAndSubmit(dataToSign)).start();
    }

    /**
     * sign data with private key. callback with result when finish process
     *
     * @param data to sign
     */
    public final void signAndSubmit(String data) {
        // The locale saved here is restored on success and on each caught exception; uncaught
        // runtime exceptions leave it set to English.
        final Locale systemLang = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH); // Temporarily set JVM locale to English
            KeyStoreManager certStore = provider.certStore;
            Certificate[] chain;
            try {
                chain = certStore.keyStore.getCertificateChain(certStore.alias);
            } catch (KeyStoreException e) {
                throw new PKIException(e);
            }
            List certList = new ArrayList(Arrays.asList(chain));
            // The first entry of the chain is taken as the signer's certificate, so the chain must
            // not be null or empty.
            org.spongycastle.asn1.x509.Certificate x509 = org.spongycastle.asn1.x509.Certificate.getInstance(chain[0].getEncoded());
            DigestCalculatorProvider digProvider = new JcaDigestCalculatorProviderBuilder().build();
            JcaSignerInfoGeneratorBuilder builder = new JcaSignerInfoGeneratorBuilder(digProvider);
            X509CertificateHolder holder = new X509CertificateHolder(x509);
            PrivateKey privateKey = provider.certStore.getKeyPair().getPrivate();
            ContentSigner sha256Signer = new JcaContentSignerBuilder("SHA256WithRSA")
                    .setSecureRandom(new SecureRandom())
                    .build(privateKey);
            JcaCertStore certs = new JcaCertStore(certList);
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            gen.addSignerInfoGenerator(builder.build(sha256Signer, holder));
            gen.addCertificates(certs);
            CMSTypedData msg = new CMSProcessableByteArray(data.getBytes(StandardCharsets.UTF_8));
            // Passing true embeds the signed data in the CMS structure.
            CMSSignedData signedData = gen.generate(msg, true);
            // NO_WRAP keeps the Base64 output on a single line.
            String signature = Base64.encodeToString(signedData.getEncoded(), Base64.NO_WRAP);
            // Restored before posting, so the callback already sees the original locale.
            Locale.setDefault(systemLang); // Restore the system locale as soon as you can.
            provider.postProgress(signature);
        } catch (PKIException pKIException) {
            Locale.setDefault(systemLang); // Restore the system locale. an exception may have been thrown.
            provider.postError(pKIException);
        } catch (CertificateEncodingException | CMSException | IOException th) {
            Locale.setDefault(systemLang); // Restore the system locale. an exception may have been thrown.
            provider.postError(new PKIException(th));
        } catch (OperatorCreationException th) {
            Locale.setDefault(systemLang); // Restore the system locale. an exception may have been thrown.
            // An expired keystore key maps to the app's own KeyExpiredException so callers can
            // tell it from other signing failures.
            if (th.getCause() instanceof KeyExpiredException) {
                provider.postKeyExpired(new com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException());
            } else {
                provider.postError(new PKIException(th));
            }
        }
    }
}
