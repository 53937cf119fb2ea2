/*
 * Provides React Native methods that return the device model and manufacturer, and an 11-character
 * hash of the app's package name and first signing certificate. getAppSignForSMS reads both values
 * from the current activity and passes them to hash, which digests them with SHA-256, keeps the
 * first bytes and Base64-encodes them. Each construction overwrites the static reactContext.
 */
package com.lorvelix.utils.deviceInfo;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

public class DeviceInfoModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext reactContext;
    private static final String HASH_TYPE = "SHA-256";
    /**
     * 9 bytes are 72 bits, which Base64 without padding encodes as exactly 12 characters;
     * substring then keeps the first 11.
     */
    public final static int NUM_HASHED_BYTES = 9;
    public final static int NUM_BASE64_CHAR = 11;
    public static final String TAG = "DeviceInfoModule";


    DeviceInfoModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "DeviceInfoModule";
    }

    @ReactMethod
    public void getInfo(Promise promise) {
        String modelID = Build.MODEL;
        String manName = Build.MANUFACTURER;

        WritableMap body = Arguments.createMap();
        body.putString("deviceName", modelID);
        body.putString("deviceMan", manName);
        promise.resolve(body);
    }

    @ReactMethod
    public void getAppSignForSMS(Promise promise) {

        try {
            // getCurrentActivity returns null when no activity is attached; the resulting
            // NullPointerException is caught below and rejects the promise.
            String packageName = getCurrentActivity().getPackageName();
            // Only the first signer is used. toCharsString gives the hex form of that
            // certificate's encoding.
            String sign = hash(packageName, getCurrentActivity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toCharsString());

            promise.resolve(
                    String.format("%s", sign)
            );
        }catch (Exception e){
            promise.reject("getApp:signForSms", e.getMessage());
        }
    }

    @Override
    public Map<String, Object> getConstants() {
        return null;
    }

    /**
     * Generates a hash of a package name and app signature joined by a space.
     *
     * @param packageName the app calling this
     * @param appSignature the app signature
     * @return String hash, or null if the hash algorithm is unavailable
     */
    private static String hash(String packageName, String appSignature) {
        String r = packageName + " " + appSignature;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(HASH_TYPE);

            messageDigest.update(r.getBytes(StandardCharsets.UTF_8));

            byte[] hashSignature = messageDigest.digest();

            // Keeps the first 9 of the 32 SHA-256 bytes.
            hashSignature = Arrays.copyOfRange(hashSignature, 0, NUM_HASHED_BYTES);

            // base64 encode the hash
            String s = Base64.encodeToString(hashSignature, Base64.NO_WRAP | Base64.NO_PADDING);
            // truncated it to the right size
            s = s.substring(0, NUM_BASE64_CHAR);

            return s;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "hash:NoSuchAlgorithm", e);
        }

        return null;
    }
}
