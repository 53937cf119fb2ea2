/*
 * PDFBox signature callback that returns a detached CMS signature over the bytes handed to sign.
 * It reads and hashes the content, adds signing-time and message-digest signed attributes, and
 * signs with the given private key using SHA256WithRSA. It names the store's certificate as signer
 * and includes the full certificate chain. Key and certificate material comes from
 * callback.owner.certStore, while the private key is supplied separately and must belong to that
 * certificate. Every failure is rethrown as IOException, the only checked exception the
 * interface's method declares.
 */
package com.telvotec.auth;

import com.tom_roush.pdfbox.io.IOUtils;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * implements {@link SignatureInterface}
 * sign with private key
 */
public final class PdfSignatureInterface implements SignatureInterface {
    private final PrivateKey privateKey;
    /**
     * Supplies owner.certStore, which provides the certificate chain and the signer certificate.
     */
    private final BiometricSigningCallback callback;

    public PdfSignatureInterface(final BiometricSigningCallback callback,
                                 final PrivateKey privateKey) {
        this.callback = callback;
        this.privateKey = privateKey;
    }

    /**
     * sign with private key
     */
    @Override
    public byte[] sign(InputStream content) throws IOException {
        try {
            // Reads the stream to its end, so content is fully consumed before any signing step.
            byte[] buffer = IOUtils.toByteArray(content);
            byte[] hash = DigestUtils.digest(buffer);
            KeyStoreManager certStore = callback.owner.certStore;
            Certificate[] chain;
            try {
                // The chain is looked up by the store's alias. A keystore failure becomes a
                // PKIException and then an IOException at the end.
                chain = certStore.keyStore.getCertificateChain(certStore.alias);
            } catch (KeyStoreException e) {
                throw new PKIException(e);
            }
            JcaCertStore certs = new JcaCertStore(Arrays.asList(chain));
            ASN1EncodableVector signedAttributes = new ASN1EncodableVector();
            // Signing time is the device clock at the moment of signing.
            signedAttributes.add(new Attribute(CMSAttributes.signingTime, new DERSet(new ASN1UTCTime(Calendar.getInstance().getTime()))));
            // Because a messageDigest attribute is supplied, the default attribute generator keeps
            // this hash instead of computing one. Verifiers compare it with their own digest under
            // the SHA-256 algorithm the signer declares, so DigestUtils.digest must produce that
            // digest.
            signedAttributes.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(hash))));
            SignerInfoGeneratorBuilder infoGeneratorBuilder = new SignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build()).setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(signedAttributes)));
            ContentSigner shaSigner = new JcaContentSignerBuilder("SHA256WithRSA").setSecureRandom(new SecureRandom()).build(privateKey);
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            // The signer identifier comes from the store's single certificate, cast to
            // X509Certificate, separately from the chain added below.
            gen.addSignerInfoGenerator(infoGeneratorBuilder.build(shaSigner, new JcaX509CertificateHolder((X509Certificate) callback.owner.certStore.getCertificate())));
            gen.addCertificates(certs);
            CMSTypedData msg = new StreamTypedData(content);
            // false leaves the content out of the CMS structure, giving the detached signature
            // that PDF signatures expect.
            CMSSignedData signedData = gen.generate(msg, false);
            return signedData.getEncoded();
        } catch (GeneralSecurityException | CMSException | OperatorCreationException | IOException | PKIException signException) {
            // Every failure is wrapped, including an IOException, and the original is kept as the
            // cause.
            throw new IOException(signException);
        }
    }
}
