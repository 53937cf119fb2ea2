/*
 * Exposes identity and signing operations to JavaScript as promise-based methods of a module
 * registered as `GssModule`. Enrollment, user lookup, text signing and logout go through the SDK,
 * and all of these except logout need the current activity. The certificate check and the public
 * key export read the entry stored under one alias in the Android keystore. PKCS#7 signing is
 * handed to the `PKCS7` helper, which loads the keystore and builds a generator before signing.
 * The constructor also stores the context in a static field, which `logOut` reads.
 */
package com.lorvelix.utils.gss;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.melvomex.eid.model.User;
import com.melvomex.eid.sdk.EidSDK;
import com.melvomex.eid.sdk.OnResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.spongycastle.cms.CMSSignedDataGenerator;

public class GssModule extends ReactContextBaseJavaModule {
    /**
     * Static, so every new instance overwrites it and `logOut` uses the context of the most
     * recently constructed module.
     */
    private static ReactApplicationContext reactContext;
    private static final String KEY_ALIAS_IN_KEYSTORE = "gss_eid";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private final static String LICENCE = "";

    GssModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public Map<String, Object> getConstants() {
        // No constants are exported to JavaScript.
        return new HashMap<>();
    }

    @Override
    public String getName() {
        return "GssModule";
    }


    @ReactMethod
    public void enroll(Promise promise) {
        try {
            // Enrollment reports back through an activity result. This listener forwards the
            // request and result codes to JavaScript as an `onActivityResult` device event rather
            // than through the promise.
            ActivityEventListener activityEventListener = new ActivityEventListener() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    WritableMap params = Arguments.createMap();
                    params.putString("event", "onActivityResult");
                    params.putInt("requestCode", requestCode);
                    params.putInt("resultCode", resultCode);
                    Objects.requireNonNull(getReactApplicationContext()).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onActivityResult", params);

                }

                @Override
                public void onNewIntent(Intent intent) {

                }
            };
            getReactApplicationContext().addActivityEventListener(activityEventListener);
            // Throws from `requireNonNull` when there is no current activity, and the promise is
            // then rejected with code `general`.
            EidSDK.eidEnroll(Objects.requireNonNull(getCurrentActivity()), null, 100, LICENCE);
        } catch (SecurityException e) {
            // Caught before the general handler, so security errors are rejected as
            // `deviceSecurity` and everything else as `general`.
            promise.reject("deviceSecurity", e.getMessage());
        } catch (Exception e) {
            promise.reject("general", e.getMessage());
        }
    }

    @ReactMethod()
    public void certificateIsExist(Promise promise) {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            // A missing alias yields null, which fails `instanceof`. Both absence and an entry
            // that is not a private key therefore reject as `noCertificate`.
            if (!(keyStore.getEntry(KEY_ALIAS_IN_KEYSTORE, null) instanceof KeyStore.PrivateKeyEntry)) {
                promise.reject("noCertificate", "No Certificate");
                return;
            }
            // Resolves with the string "true", not a boolean.
            promise.resolve("true");
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
            // Keystore failures are reported the same way as a missing certificate.
            promise.reject("noCertificate", "No Certificate");

        }
    }

    @ReactMethod
    public void logOut(Promise promise) {
        try {
            // Uses the stored context instead of the activity, so no current activity is needed.
            EidSDK.logOut(Objects.requireNonNull(reactContext), LICENCE);
            promise.resolve("OK");
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getUser(Promise promise) {
        try {
            // With no current activity the promise is rejected.
            User user = EidSDK.getUser(Objects.requireNonNull(getCurrentActivity()));
            WritableMap map = Arguments.createMap();
            map.putString("phoneNumber", user.getPhoneNumber());
            map.putString("nationalCode", "0123456789");
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void sign(String text, String phoneNumber, Promise promise) {
        try {
            // The SDK call is posted to the UI thread. This try covers only failures while
            // posting; SDK errors arrive through `onError` and are rejected as `signError`.
            Objects.requireNonNull(getCurrentActivity()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity is read again on the UI thread and must be a `FragmentActivity`
                    // for the cast to succeed.
                    EidSDK.eidSignText(text, phoneNumber, (FragmentActivity) Objects.requireNonNull(getCurrentActivity()), new OnResponse() {
                        @Override
                        public void onSignedText(String signedText) {
                            promise.resolve(signedText);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            promise.reject("signError", throwable.getMessage());
                        }
                    });
                }
            });

        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void signPKCS7(String data, Promise promise) {
        // Runs in order: load the keystore, set up the generator from it, then sign the UTF-8
        // bytes of `data`.
        PKCS7 pkcs7 = new PKCS7();
        try {
            KeyStore keyStore = pkcs7.loadKeyStore();
            CMSSignedDataGenerator generator = pkcs7.setUpProvider(keyStore);
            byte[] signedByte = pkcs7.signPKCS7(data.getBytes(StandardCharsets.UTF_8), generator);
            // `DEFAULT` Base64 inserts line breaks, unlike the `NO_WRAP` output of `getPublicKey`.
            promise.resolve(Base64.encodeToString(signedByte, Base64.DEFAULT));
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getPublicKey(Promise promise) {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // Before the keystore can be accessed, it must be loaded.
            keyStore.load(null);
            // Get the cert from keystore and check if it is correct type.
            KeyStore.Entry entry = keyStore.getEntry(KEY_ALIAS_IN_KEYSTORE, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                Certificate cert = ((KeyStore.PrivateKeyEntry) entry).getCertificate();
                PublicKey publicKey = cert.getPublicKey();
                // Exports the certificate's public key in its standard encoded form as single-line
                // Base64.
                promise.resolve(Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP));
            } else {
                // Rejects with a `CertificateException` here, not with the `noCertificate` code
                // used by `certificateIsExist`.
                promise.reject(new CertificateException("Certificate is not exist"));
            }
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException |
                 UnrecoverableEntryException e) {
            promise.reject(e);
        }
    }

}
