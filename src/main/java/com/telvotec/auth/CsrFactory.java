package com.telvotec.auth;

import java.security.KeyPair;

import javax.security.auth.x500.X500Principal;

import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

import java.io.IOException;

/**
 * PKCS#10 request for a key pair, signed SHA256withRSA with its private key.
 */
public final class CsrFactory {

    public static PKCS10CertificationRequest createRequest(KeyPair keyPair, String subjectDn) throws IOException {
        try {
            // Builder failures come as OperatorCreationException and are rethrown as IOException,
            // so callers handle a single type.
            ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate());
            // subjectDn must be a valid X.500 name, such as "CN=Test, C=US", or X500Principal
            // throws IllegalArgumentException.
            return new JcaPKCS10CertificationRequestBuilder(new X500Principal(subjectDn), keyPair.getPublic()).build(signer);
        } catch (OperatorCreationException e) {
            throw new IOException(e);
        }
    }
}
