/*
 * Signs a batch of Base64-encoded PDFs once a biometric prompt succeeds, reporting every outcome
 * through the owning SigningService. On success a background thread decodes, loads, signs and
 * incrementally saves each document in list order. Each signed document is posted as progress, and
 * the whole list is posted as results at the end. The first failure posts an error or key-expired
 * notice and abandons the rest, so results are never posted for a partial batch.
 */
package com.telvotec.auth;

import android.security.keystore.KeyExpiredException;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.DecoderException;

/** @noinspection unchecked*/
public final class BiometricSigningCallback extends BiometricPrompt.AuthenticationCallback {

    /**
     * Entries are cast to String and Base64-decoded one by one, so each must be the Base64 text of
     * a whole PDF.
     */
    public final List documents;
    public final PrivateKey privateKey;
    public final SigningService owner;

    public BiometricSigningCallback(SigningService owner, List documents, PrivateKey privateKey) {
        this.owner = owner;
        this.documents = documents;
        this.privateKey = privateKey;
    }

    @Override
    public final void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
        // Every terminal prompt error is reported as the same PKIException, whatever its code.
        owner.postError(new PKIException(new SecurityException("Biometric failed")));
    }

    @Override
    public final void onAuthenticationFailed() {
        // The prompt stays open for another try; onAuthenticationError reports when it ends.
    }

    @Override
    public final void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
        // PDF parsing and signing run off the callback thread; the owner's post methods move each
        // outcome back to the main thread.
        new Thread(() -> {
            // An empty batch is reported as an error, not as an empty result list.
            if (documents.isEmpty()) {
                owner.postError(new PKIException(new IOException("Input list is empty")));
                return;
            }
            // Holds the signed documents in input order; it is handed over only after every
            // document has succeeded.
            ArrayList output = new ArrayList<>(documents.size());
            for (Object doc : documents) {
                byte[] content;
                try {
                    // A document that cannot be decoded ends the whole batch with an error, and no
                    // later document is attempted.
                    content = Base64.decode((String) doc);
                } catch (DecoderException | NullPointerException e) {
                    owner.postError(new PKIException(e));
                    return;
                }
                try (PDDocument document = PDDocument.load(content);
                     ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                    // The saved output is asked to carry no encryption.
                    document.setAllSecurityToBeRemoved(true);
                    // DocMDP level 1 means an existing certification forbids any change, so the
                    // document is rejected before a signature is added.
                    if (SigningService.getDocMdpLevel(document) == 1) {
                        throw new PKIException(new IllegalStateException(
                                "No changes to the document are permitted due to DocMDP transform parameters dictionary"));
                    }
                    // Builds the signature dictionary that PDSignature wraps, typed and
                    // field-typed as a signature.
                    COSDictionary dict = new COSDictionary();
                    dict.setItem(COSName.TYPE, COSName.SIG);
                    dict.setItem(COSName.FT, COSName.SIG);
                    dict.setDate(COSName.M, null);
                    dict.setInt(COSName.getPDFName("Content"), 20482);
                    // Set the signature
                    PDSignature signature = new PDSignature(dict);
                    signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
                    signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
                    org.bouncycastle.asn1.x500.X500Name holder = new JcaX509CertificateHolder(
                            (X509Certificate) owner.certStore.getCertificate()
                    ).getSubject();
                    // The signer name is the value of the first CN entry in the subject of the key
                    // store's certificate.
                    signature.setName(IETFUtils.valueToString(holder.getRDNs(BCStyle.CN)[0].getFirst().getValue()));
                    signature.setLocation("Iran");
                    signature.setReason("Signing a contract");
                    signature.setSignDate(Calendar.getInstance());
                    // PDFBox calls this interface during saveIncremental to produce the detached
                    // PKCS#7 signature over the document's byte ranges, using the unlocked private
                    // key.
                    SignatureInterface signatureInterface = new PdfSignatureInterface(BiometricSigningCallback.this, privateKey);
                    document.addSignature(signature, signatureInterface);
                    // An incremental save appends the signature instead of rewriting the file, so
                    // earlier content and any existing signatures keep their original bytes.
                    document.saveIncremental(outputStream);
                    String outDoc = Base64.toBase64String(outputStream.toByteArray());
                    output.add(outDoc);
                    // Progress is posted per document; a later failure does not withdraw progress
                    // already sent.
                    owner.postProgress(outDoc);
                } catch (CertificateEncodingException | PKIException exception) {
                    owner.postError(new PKIException(exception));
                    return;
                } catch (IOException exception) {
                    // An Android KeyExpiredException nested under OperatorCreationException is
                    // sent to postKeyExpired, so callers can tell an expired key apart from other
                    // signing failures.
                    if (exception.getCause() instanceof OperatorCreationException) {
                        if (exception.getCause().getCause() instanceof KeyExpiredException) {
                            owner.postKeyExpired(new com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException());
                        } else {
                            owner.postError(new PKIException(exception));
                        }
                    }else {
                        // For other IOExceptions the cause is wrapped, not the IOException itself.
                        owner.postError(new PKIException(exception.getCause()));
                    }
                    return;
                }
            }
            // Reached only when every document was signed.
            owner.postResults(output);
        }).start();
    }
}
