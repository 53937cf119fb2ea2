package com.lorvelix.utils.gss;

import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * Attached CMS (PKCS#7) signatures with the "gss_eid" key and certificate of the Android key store.
 */
public class PKCS7 {
    private static final String KEY_ALIAS = "gss_eid";

    public KeyStore loadKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android key store takes no stream or password; load(null) only opens it.
        keyStore.load(null);
        return keyStore;
    }

    /** A generator that signs with SHA256withRSA and carries the signer's certificate. */
    public CMSSignedDataGenerator setUpProvider(KeyStore keyStore) throws Exception {
        // The alias must hold a private-key entry; if it is absent, entry is null and the next
        // line throws.
        KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ALIAS, null);
        X509Certificate certificate = (X509Certificate) entry.getCertificate();
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        // The digest and signature algorithm must match the key's allowed ones, which Pki sets to
        // SHA-256 with PKCS#1 padding.
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(entry.getPrivateKey()), new JcaX509CertificateHolder(certificate)));
        // The whole stored chain goes into the output so a verifier can build the certificate
        // path.
        generator.addCertificates(new JcaCertStore(Arrays.asList(entry.getCertificateChain())));
        return generator;
    }

    public byte[] signPKCS7(byte[] data, CMSSignedDataGenerator generator) throws Exception {
        // true encapsulates the data, so the output carries the content as well as the signature.
        return generator.generate(new CMSProcessableByteArray(data), true).getEncoded();
    }
}
