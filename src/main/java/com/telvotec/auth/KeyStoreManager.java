/*
 * Manages one Android KeyStore alias: it creates an RSA key pair under it, reads the pair or its
 * certificate back, swaps in a PEM certificate, and deletes the entry. Every method works on the
 * keyStore and alias fixed at construction and rethrows checked keystore errors as PKIException,
 * except installCertificate, which passes them through. generateKeyPair refuses to run while the
 * alias exists, so deleteKey must come before re-keying, and installCertificate expects the
 * generated private key to be stored already.
 */
package com.telvotec.auth;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

import org.spongycastle.util.encoders.Base64;

public final class KeyStoreManager {
    /**
     * installCertificate removes only this platform separator from PEM input.
     */
    public static final String LINE_SEPARATOR = System.lineSeparator();
    public final KeyStore keyStore;
    public final String alias;

    public KeyStoreManager(String alias) throws PKIException {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android KeyStore must be loaded, with a null parameter, before any alias can be
            // queried.
            keyStore.load(null);
            this.alias = alias;
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            throw new PKIException(e);
        }
    }

    /**
     * Deleting an alias that is absent does nothing and raises no error.
     */
    public final void deleteKey() throws PKIException {
        try {
            if (keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias);
            }
        } catch (KeyStoreException e) {
            throw new PKIException(e);
        }
    }

    public final KeyPair generateKeyPair(Context context, String subjectDn, BigInteger serialNumber) throws PKIException {
        try {
            // An existing entry is never overwritten; the caller has to remove it first.
            if (keyStore.containsAlias(alias)) {
                throw new PKIException(new IllegalStateException("Key already exists, call logout() first."));
            }
        } catch (KeyStoreException e) {
            throw new PKIException(e);
        }
        // The default locale is forced to English while generating, then restored however it ends.
        Locale current = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");

            X500Principal subject = new X500Principal(subjectDn);

            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            Calendar c = new GregorianCalendar();
            // The same date, one year from now, ends both the certificate and the key's validity.
            c.add(Calendar.YEAR, 1);

            // The key is 2048-bit RSA with SHA-256 and PKCS#1 padding for both signing and
            // encryption, and every use needs a user authentication from within the last 30
            // seconds.
            keyGen.initialize(
                    new KeyGenParameterSpec.Builder(alias,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                            .setDigests(KeyProperties.DIGEST_SHA256)
                            .setKeySize(2048)
                            .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                            .setCertificateSerialNumber(serialNumber)
                            .setCertificateNotAfter(c.getTime())
                            .setCertificateSubject(subject)
                            .setUserAuthenticationRequired(true)
                            .setUserAuthenticationValidityDurationSeconds(30)
                            .setKeyValidityEnd(c.getTime())
                            .build());
            return keyGen.generateKeyPair();
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            throw new PKIException(e);
        } finally {
            Locale.setDefault(current);
        }
    }

    public final KeyPair getKeyPair() throws PKIException {
        try {
            // A missing alias fails here with a PKIException rather than reaching the cast below.
            if (!keyStore.containsAlias(alias)) {
                throw new PKIException(new IllegalStateException("Key does not exist."));
            }
        } catch (KeyStoreException e) {
            throw new PKIException(e);
        }
        try {
            // The private key comes from the entry, with no protection parameter, while the public
            // key comes from the stored certificate, which is the one installCertificate last set,
            // if it was called.
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(alias, null);
            PrivateKey privateKey = privateKeyEntry.getPrivateKey();
            PublicKey publicKey = keyStore.getCertificate(alias).getPublicKey();
            return new KeyPair(publicKey, privateKey);
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
            throw new PKIException(e);
        }
    }

    public final Certificate getCertificate() throws PKIException {
        try {
            // Returns null when the alias has no entry instead of throwing.
            return keyStore.getCertificate(alias);
        } catch (KeyStoreException e) {
            throw new PKIException(e);
        }
    }

    public final void installCertificate(String certPEM) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        // Strips the header, the footer and the line separators so that only the Base64 body is
        // decoded.
        String trim = certPEM.
                replaceAll("-----BEGIN CERTIFICATE-----", "").
                replaceAll("-----END CERTIFICATE-----", "").
                replaceAll(LINE_SEPARATOR, "");
        InputStream byteStream = new ByteArrayInputStream(Base64.decode(trim));
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(byteStream);
        // Re-stores the existing private key under the same alias with a one-element chain, so the
        // new certificate replaces the one created with the key.
        Key privateKey = keyStore.getKey(alias, null);
        keyStore.setKeyEntry(alias, privateKey, null, new Certificate[]{cert});
    }
}
