/*
 * Wraps a key-store entry's certificate and private key for signing PDFs, authenticating
 * certificate requests and signing text. Each of these opens a biometric prompt whose callback
 * does the work and reports back through the post methods. The post methods forward each outcome
 * to the current listener on the main thread. initialize installs an issued certificate on a
 * background thread and reports through the same methods. getDocMdpLevel reads a PDF's
 * certification permissions so that signing can refuse documents that forbid changes.
 */
package com.telvotec.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for certificate providers, each with its own key-store entry under getKeyAlias.
 */
public abstract class SigningService {

    public static final String LINE_SEPARATOR = System.lineSeparator();
    public final KeyStoreManager certStore;
    @Nullable
    public SigningListener listener;

    public SigningService() throws PKIException {
        // getKeyAlias runs from this base constructor before subclass fields are initialized, so
        // implementations must not depend on instance fields.
        certStore = new KeyStoreManager(getKeyAlias());
    }

    public abstract String getKeyAlias();

    public abstract boolean isAvailable() throws PKIException;

    public abstract String getSubjectDn(CertificateRequestInfo info);

    public abstract BigInteger getSerialNumber(CertificateRequestInfo info);

    /**
     * The certificate is checked on the calling thread before any prompt opens, so a bad
     * certificate fails at once with a PKIException; signed documents arrive later through the
     * listener.
     */
    public final void signDocuments(@NonNull Activity activity, @NonNull List documents) throws BiometricException, PKIException {
        try {
            Certificate cert = certStore.getCertificate();
            if (cert instanceof X509Certificate) {
                ((X509Certificate) cert).checkValidity();
                boolean[] keyUsage = ((X509Certificate) cert).getKeyUsage();
                // Bit 0 is digitalSignature and bit 1 is nonRepudiation. A certificate without a
                // key-usage extension returns null and passes; one limited to keyEncipherment is
                // rejected.
                if (keyUsage != null && !keyUsage[0] && !keyUsage[1]) {
                    throw new CertificateException(
                            "Certificate key usage does not include digitalSignature nor nonRepudiation");
                }
            } else {
                throw new IOException("Certificate not found or is invalid");
            }
        } catch (CertificateException | IOException e) {
            throw new PKIException(e);
        }
        // The key is fetched before prompting and handed to the callback, which signs with it
        // after authentication succeeds.
        PrivateKey privateKey = certStore.getKeyPair().getPrivate();
        new BiometricPromptHelper(
                activity,
                new BiometricSigningCallback(this, documents, privateKey),
                activity.getResources().getString(R.string.biometric_title),
                activity.getResources().getString(R.string.biometric_subtitle),
                activity.getResources().getString(R.string.biometric_description)
        ).start();
    }

    public final void authenticate(@NonNull FragmentActivity activity, @NonNull CertificateRequestInfo info)
    throws BiometricException {
        new BiometricPromptHelper(
                activity,
                new CsrBiometricCallback(this, activity, info),
                activity.getResources().getString(R.string.biometric_title),
                activity.getResources().getString(R.string.biometric_subtitle),
                activity.getResources().getString(R.string.biometric_description)
        ).start();
    }

    public final void authenticateWith(@NonNull Activity activity, @NonNull String textToSign)
            throws BiometricException {
        new BiometricPromptHelper(
                activity,
                new BiometricSignCallback(this, textToSign),
                activity.getResources().getString(R.string.biometric_title),
                activity.getResources().getString(R.string.biometric_subtitle),
                activity.getResources().getString(R.string.biometric_description)
        ).start();
    }

    public final void initialize(@NonNull final String certificatePem) {
        // Installation runs off the caller's thread; the listener's onComplete or onError follows
        // on the main thread.
        new Thread(() -> {
            try {
                certStore.installCertificate(certificatePem);
                postComplete();
            } catch (CertificateException | UnrecoverableKeyException | NoSuchAlgorithmException
                    | KeyStoreException e) {
                postError(new PKIException(e));
            }
        }).start();
    }

    /**
     * Callbacks are dropped silently while no listener is set; the listener set at the call gets
     * the posted callback.
     */
    public final void postError(@NonNull final PKIException exception) {
        final SigningListener listener = this.listener;
        if (listener == null) {
            return;
        }
        // The main-looper Handler runs the listener on the UI thread whichever thread posted; the
        // other post methods follow the same pattern.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onError(exception));
    }

    public final void postResult(@NonNull final String signedDoc) {
        final SigningListener listener = this.listener;
        if (listener == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onResult(signedDoc));
    }

    public final void postResults(ArrayList output) {
        final SigningListener listener = this.listener;
        if (listener == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        // The list is handed to the listener as it is, without a copy.
        handler.post(() -> listener.onResults(output));
    }

    public final void postComplete() {
        final SigningListener listener = this.listener;
        if (listener == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onComplete());
    }

    public final void postKeyExpired(@NonNull final KeyExpiredException exception) {
        final SigningListener listener = this.listener;
        if (listener == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onKeyExpired(exception));
    }

    public final void postProgress(@NonNull final String progress) {
        final SigningListener listener = this.listener;
        if (listener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> listener.onProgress(progress));
        }
    }

    /**
     * Returns the P value from the transform parameters of the first DocMDP reference under the
     * catalog's Perms entry, or 0 when no such entry exists. A missing P gives 2, and P=5 is out
     * of range and also gives 2, while P=1 stays 1.
     */
    public static int getDocMdpLevel(PDDocument document) {
        // if CERTIFICATION
        COSDictionary perms = document
                .getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.PERMS);
        if (perms != null) {
            COSDictionary docMDP = perms.getCOSDictionary(COSName.DOCMDP);
            if (docMDP != null) {
                COSArray refArray = docMDP.getCOSArray(COSName.REFERENCE);
                if (refArray != null) {
                    // References are scanned in order; entries that are not dictionaries, use
                    // other transform methods or lack a params dictionary are skipped.
                    for (int i = 0; i < refArray.size(); ++i) {
                        COSBase base = refArray.getObject(i);
                        if (base instanceof COSDictionary) {
                            COSDictionary sigRef = (COSDictionary) base;
                            if (COSName.DOCMDP.equals(sigRef.getDictionaryObject(COSName.TRANSFORM_METHOD))) {
                                COSBase trDic = sigRef.getDictionaryObject(COSName.TRANSFORM_PARAMS);
                                if (trDic instanceof COSDictionary) {
                                    int accessPermissions = ((COSDictionary) trDic).getInt(COSName.P, 2);
                                    if (accessPermissions < 1 || accessPermissions > 3) {
                                        accessPermissions = 2;
                                    }
                                    return accessPermissions;
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }
}
