/*
 * Bridges a native electronic-identity SDK to React Native JavaScript as promise-returning
 * methods: enrollment, authentication, an enrollment check, logout, user lookup, text and PDF
 * signing, and public-key export. Enrollment and authentication set the app locale, register an
 * activity-result listener and start the SDK screen. Their promise only reports that the screen
 * was started; the screen's outcome is emitted later as an onActivityResult device event, after
 * which the locale goes back to English. Signing runs on the UI thread and settles its promise
 * from the SDK listener callbacks or from the exceptions the call throws. SDK exceptions become
 * fixed rejection codes that JavaScript can switch on.
 */
package com.lorvelix.utils.faceet;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException;
import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.MelliCodeIsNotValidException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.exceptions.UserAlreadyExistsException;
import com.ixnolin.faceet.eid.business.exceptions.UserNotEnrolledException;
import com.ixnolin.faceet.eid.business.exceptions.ValidationException;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.EtemadInformationDto;
import com.ixnolin.faceet.eid.business.models.NamadInformationDto;
import com.ixnolin.faceet.eid.business.models.SignResult;
import com.ixnolin.faceet.eid.business.models.UserInformation;
import com.ixnolin.faceet.eid.sdk.FaceetEIDSDK;
import com.ixnolin.faceet.eid.sdk.SignListener;
import com.ixnolin.faceet.eid.sdk.SignPdfListener;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FaceetModule extends ReactContextBaseJavaModule {

    /**
     * Alias of the keystore entry that getPublicKey reads; if no private-key entry exists under
     * this alias, getPublicKey rejects.
     */
    private static final String KEY_ALIAS_IN_KEYSTORE = "TOSAN_FACEET_EID";
    /**
     * Provider name of the Android system keystore, passed to KeyStore.getInstance.
     */
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * Static, so it is shared by every instance and each construction overwrites it; only logOut
     * reads it.
     */
    private static ReactApplicationContext reactContext;

    FaceetModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    /**
     * JavaScript looks the module up under this name, so changing it breaks every JavaScript
     * caller.
     */
    @Override
    public String getName() {
        return "FaceetModule";
    }

    /**
     * The map is empty, so the module exports no constants to JavaScript.
     */
    @Override
    public Map<String, Object> getConstants() {
        return new HashMap<>();
    }

    /**
     * The information argument is a JSON string that Gson parses into the DTO type chosen by
     * certificateType; createPKI is forwarded only on the ETEMAD path.
     */
    @ReactMethod
    public void enroll(final String locale, String nationalCode, String certificateType, String information, String code, boolean createPKI, boolean fullTextFaceRequired, Promise promise) {
        // The locale change is posted to the UI thread and runs later, not before the next line.
        // With no foreground activity this throws NullPointerException before any listener is
        // registered.
        Objects.requireNonNull(getCurrentActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(locale));
            }
        });
        // Activity results for every screen reach this listener, so it acts only on its own
        // request code and ignores the rest.
        final ActivityEventListener activityEventListener = new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
                // 1002 is the request code of the enrollment screen
                if (requestCode == 1002) {
                    final WritableMap params = Arguments.createMap();
                    params.putString("event", "onActivityResult");
                    params.putInt("requestCode", requestCode);
                    params.putInt("resultCode", resultCode);
                    // With a null intent, JavaScript receives only event, requestCode and
                    // resultCode, with no is_enrolled or error_code keys.
                    if (intent != null) {
                        params.putBoolean("is_enrolled", intent.getExtras().getBoolean("IS_ENROLLED"));
                        params.putString("error_code", intent.getExtras().getString("ERROR_CODE"));
                    }
                    Objects.requireNonNull(getReactApplicationContext())
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("onActivityResult", params);
                    // The locale is put back to English and the listener removed only once the
                    // enrollment screen has returned; each catch below does the same when the SDK
                    // throws before the screen opens.
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"));
                    getReactApplicationContext().removeActivityEventListener(this);
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        };

        try {
            Gson gson = new Gson();

            // Registered before the SDK call so that the listener is already in place whenever the
            // enrollment screen returns.
            getReactApplicationContext().addActivityEventListener(activityEventListener);
            // The incoming string is compared with the enum's toString form, so a value must match
            // that text exactly to select a branch.
            if (Objects.equals(certificateType, CertificateType.NAMAD.toString())) {
                NamadInformationDto dto = gson.fromJson(information, NamadInformationDto.class);
                FaceetEIDSDK.enroll(Objects.requireNonNull(getCurrentActivity()), nationalCode, dto, code, true, fullTextFaceRequired);
            } else if (Objects.equals(certificateType, CertificateType.ETEMAD.toString())) {
                EtemadInformationDto dto = gson.fromJson(information, EtemadInformationDto.class);
                FaceetEIDSDK.enroll(Objects.requireNonNull(getCurrentActivity()), nationalCode, dto, code, createPKI, true, fullTextFaceRequired);
            }
            // Resolving here means only that the SDK call returned without throwing; whether
            // enrollment succeeded arrives through the onActivityResult event.
            promise.resolve("OK");
        } catch (BiometricException e) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"));
            getReactApplicationContext().removeActivityEventListener(activityEventListener);
            promise.reject("biometricError", e.getMessage());
        } catch (PKIException e) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"));
            getReactApplicationContext().removeActivityEventListener(activityEventListener);
            promise.reject("deviceSecurity", e.getMessage());
        } catch (UserAlreadyExistsException e) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"));
            getReactApplicationContext().removeActivityEventListener(activityEventListener);
            promise.reject("userAlreadyExistError", e.getMessage());
        } catch (MelliCodeIsNotValidException e) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"));
            getReactApplicationContext().removeActivityEventListener(activityEventListener);
            promise.reject("melliCodeIsNotValidError", e.getMessage());
        } catch (DeviceRootedException e) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"));
            getReactApplicationContext().removeActivityEventListener(activityEventListener);
            promise.reject("deviceRootedError", e.getMessage());
        } catch (ValidationException e) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"));
            getReactApplicationContext().removeActivityEventListener(activityEventListener);
            promise.reject("validationException", e.getMessage());
        }
    }

    /**
     * Resolves the strings "true" or "false", not booleans, so JavaScript must compare against the
     * string. The certificateType must be an exact CertificateType constant name for valueOf.
     */
    @ReactMethod
    public void isEnroll(String certificateType, Promise promise) {
        try {
            Boolean isEnroll = FaceetEIDSDK.isEnroll(getCurrentActivity(), CertificateType.valueOf(certificateType));
            if (isEnroll) {
                promise.resolve("true");
            } else {
                promise.resolve("false");
            }
        } catch (PKIException e) {
            // A PKIException is reported as signError with the fixed message "No Certificate", not
            // the exception's own message.
            promise.reject("signError", "No Certificate");
        } catch (DeviceRootedException e) {
            promise.reject("deviceRootedError", e.getMessage());
        }
    }

    /**
     * Uses the stored application context rather than the current activity, so it needs no
     * activity in the foreground.
     */
    @ReactMethod
    public void logOut(String certificateType, Promise promise) {
        try {
            FaceetEIDSDK.logout(Objects.requireNonNull(reactContext), CertificateType.valueOf(certificateType));
            promise.resolve("OK");
        } catch (Exception e) {

            // Every exception lands here, including the IllegalArgumentException that valueOf
            // throws for an unknown certificate type name.
            promise.reject("logoutError", e.getMessage());
        }
    }

    /**
     * Resolves a map with five string fields, or null when the SDK returns no user; a user who is
     * not enrolled is reported as a rejection instead.
     */
    @ReactMethod
    public void getUser(Promise promise) {
        try {
            UserInformation userInformation = FaceetEIDSDK.getUser(Objects.requireNonNull(getCurrentActivity()));
            if (userInformation != null) {
                WritableMap map = Arguments.createMap();
                map.putString("phoneNumber", userInformation.getPhoneNumber());
                map.putString("nationalCode", userInformation.getNationalCode());
                map.putString("address", userInformation.getAddress());
                map.putString("postalCode", userInformation.getPostalCode());
                map.putString("traceId", userInformation.getTraceId());
                promise.resolve(map);
            } else {
                promise.resolve(null);
            }
        } catch (DeviceRootedException e) {
            promise.reject("deviceRootedError", e.getMessage());
        } catch (UserNotEnrolledException e) {
            promise.reject("userNotEnrolledException", e.getMessage());
        }
    }

    /**
     * Follows the same flow as enroll: set the locale, register a listener for request code 1001,
     * start the SDK screen, resolve, and report the outcome as an event.
     */
    @ReactMethod
    public void authenticate(final String locale, String nationalCode, String nonce, Promise promise) {
        Objects.requireNonNull(getCurrentActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(locale));
            }
        });
        final ActivityEventListener activityEventListener = new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
                // 1001 is the request code of the authentication screen
                if (requestCode == 1001) {
                    final WritableMap params = Arguments.createMap();
                    params.putString("event", "onActivityResult");
                    params.putInt("requestCode", requestCode);
                    params.putInt("resultCode", resultCode);
                    // JavaScript sees the token under authenticate_reference_token, renamed from
                    // the intent extra AUTHENTICATION_REFERENCE_TOKEN.
                    if (intent != null) {
                        params.putBoolean("is_authenticated", intent.getExtras().getBoolean("IS_AUTHENTICATED"));
                        params.putString("authenticate_reference_token", intent.getExtras().getString("AUTHENTICATION_REFERENCE_TOKEN"));
                        params.putString("error_code", intent.getExtras().getString("ERROR_CODE"));
                    }
                    Objects.requireNonNull(getReactApplicationContext())
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("onActivityResult", params);
                    // As in enroll: back to English and no more listening once the screen has
                    // returned, or when the SDK throws before it opens (the catches below).
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"));
                    getReactApplicationContext().removeActivityEventListener(this);
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        };
        try {

            getReactApplicationContext().addActivityEventListener(activityEventListener);
            // The SDK receives nonce before nationalCode, the reverse of this method's parameter
            // order.
            FaceetEIDSDK.authenticate(Objects.requireNonNull(getCurrentActivity()), nonce, nationalCode, null, true);
            // The string "true" means only that the screen was started; is_authenticated in the
            // later event carries the real result.
            promise.resolve("true");
        } catch (MelliCodeIsNotValidException e) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"));
            getReactApplicationContext().removeActivityEventListener(activityEventListener);
            promise.reject("melliCodeIsNotValidError", e.getMessage());
        } catch (DeviceRootedException e) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"));
            getReactApplicationContext().removeActivityEventListener(activityEventListener);
            promise.reject("deviceRootedError", e.getMessage());
        }


    }

    /**
     * The whole SDK call runs inside a UI-thread Runnable, so the exceptions caught there cannot
     * reach this method's caller and must settle the promise themselves.
     */
    @ReactMethod
    public void sign(final String text, String nodeText, final String certificate, final Promise promise) {
        Objects.requireNonNull(getCurrentActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The certificate argument must be an exact CertificateType constant name for
                    // valueOf. The promise is settled in whichever listener callback the SDK
                    // invokes.
                    FaceetEIDSDK.sign(getCurrentActivity(), text, CertificateType.valueOf(certificate), new SignListener() {
                        @Override
                        public void onSignedText(SignResult signResult) {
                            WritableMap map = Arguments.createMap();
                            // Two results are returned: the signed text alone and the signed text
                            // combined with the national code.
                            map.putString("signedText", signResult.getSignedText());
                            map.putString("signedTextWithNationalCode", signResult.getSignedTextWithNationalCode());
                            promise.resolve(map);
                        }

                        @Override
                        public void onError(PKIException e) {
                            promise.reject("signError", e.getMessage());
                        }

                        @Override
                        public void onBiometricError(BiometricException e) {
                            promise.reject("biometricError", e.getMessage());
                        }

                        @Override
                        public void onKeyExpired(KeyExpiredException e) {
                            promise.reject("expireError", e.getMessage());
                        }
                    });
                } catch (DeviceRootedException e) {
                    promise.reject("deviceRootedError", e.getMessage());
                } catch (UserNotEnrolledException e) {
                    promise.reject("userNotEnrolledException", e.getMessage());
                } catch (PKIException e) {
                    promise.reject("signError", e.getMessage());
                }
            }
        });

    }

    /**
     * The PDFs arrive as one JSON array of Base64 strings and the signed results leave as one JSON
     * array string; the SDK call and its callbacks are wired as in sign.
     */
    @ReactMethod
    public void signPdf(final String base64PDFJsonList, String nodeText, final String certificate, final Promise promise) {
        Objects.requireNonNull(getCurrentActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Gson gson = new Gson();
                    // Gson fills a raw ArrayList, so a JSON array of strings yields String
                    // elements; for example the text ["a","b"] becomes a list of two strings.
                    final List<String> list = gson.fromJson(base64PDFJsonList, ArrayList.class);
                    FaceetEIDSDK.signPdf(getCurrentActivity(), list, CertificateType.valueOf(certificate), new SignPdfListener() {
                        @Override
                        public void onComplete(List<String> list) {
                            // The signed list is serialized back to a JSON array string, so
                            // JavaScript must parse the resolved value itself.
                            String signList = gson.toJson(list);
                            promise.resolve(signList);
                        }

                        // Results for single documents are ignored; JavaScript gets nothing until
                        // onComplete delivers the whole list.
                        @Override
                        public void onNext(String s) {

                        }

                        @Override
                        public void onError(PKIException e) {
                            promise.reject("signError", e.getMessage());

                        }

                        @Override
                        public void onBiometricError(BiometricException e) {
                            promise.reject("biometricError", e.getMessage());
                        }

                        @Override
                        public void onKeyExpired(KeyExpiredException e) {
                            promise.reject("expireError", e.getMessage());
                        }
                    });
                } catch (DeviceRootedException e) {
                    promise.reject("deviceRootedError", e.getMessage());
                } catch (UserNotEnrolledException e) {
                    promise.reject("userNotEnrolledException", e.getMessage());
                } catch (PKIException e) {
                    // Unlike sign, a PKIException thrown directly is rejected under the code
                    // PKIException, while one delivered to onError still uses signError.
                    promise.reject("PKIException", e.getMessage());
                }
            }
        });
    }

    /**
     * Reads the key entry stored under the alias above and resolves its public key as Base64 text.
     */
    @ReactMethod
    public void getPublicKey(Promise promise) {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // The keystore must be loaded before its entries can be read; the Android keystore
            // takes a null parameter because it has no file to load from.
            keyStore.load(null);
            // No protection parameter is passed; a missing alias returns null, which fails the
            // instanceof check and leads to the rejection below.
            KeyStore.Entry entry = keyStore.getEntry(KEY_ALIAS_IN_KEYSTORE, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
                Certificate certificate = privateKeyEntry.getCertificate();
                PublicKey publicKey = certificate.getPublicKey();
                // Base64.NO_WRAP keeps the result on one line with no line breaks, so JavaScript
                // receives a single continuous string.
                promise.resolve(Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP));
            } else {
                // A missing or non-private-key entry is rejected with a CertificateException, so
                // JavaScript sees it as an error rather than an empty value.
                promise.reject(new CertificateException("Certificate is not exist"));
            }
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException |
                 UnrecoverableEntryException e) {
            // The promise is rejected with the exception itself, so its message and type reach
            // JavaScript unchanged.
            promise.reject(e);
        }
    }
}
