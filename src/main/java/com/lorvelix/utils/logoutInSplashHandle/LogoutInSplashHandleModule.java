/*
 * Gives React Native one promise call, isLogoutForSplash, which reads the app's own package info,
 * hashes the first signing certificate with SHA-256 and resolves the digest as lowercase hex. The
 * algorithm name is joined from typesOfCities, a hyphen and FindLocation.branchesCount(), which
 * gives "SHA-256".
 */
package com.lorvelix.utils.logoutInSplashHandle;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.security.MessageDigest;
import java.util.Map;

public class LogoutInSplashHandleModule extends ReactContextBaseJavaModule {

  /**
   * Static, so each new module instance replaces the context that every instance reads.
   */
  private static ReactApplicationContext reactContext;

  private static String typesOfCities = "SHA";

  LogoutInSplashHandleModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  @NonNull
  @Override
  public String getName() {
    return "LogoutInSplashHandleModule";
  }

  @NonNull
  private static String bytesToHex(byte[] hash) {
    StringBuilder hexString = new StringBuilder();
    for (byte b: hash) {
      // Gives two hex digits per byte, negative bytes included (byte -1 gives "ff"), so a 32-byte
      // SHA-256 digest becomes 64 characters.
      hexString.append(String.format("%02x",b));
    }
    return hexString.toString();
  }

  @ReactMethod
  public void isLogoutForSplash(Promise promise) {
    try {
      String res = "";
      PackageInfo info = reactContext.getPackageManager().
              getPackageInfo(reactContext.getPackageName(), PackageManager.GET_SIGNATURES);


        // With no signatures the call resolves an empty string instead of rejecting.
        if(info.signatures.length > 0) {
          Signature signature = info.signatures[0];
          MessageDigest dg = MessageDigest.getInstance(typesOfCities + "-" + FindLocation.branchesCount());
          dg.update(signature.toByteArray());
          res = bytesToHex(dg.digest());
        }
      promise.resolve(res);
    } catch (Exception e) {
      // Any failure, such as an unknown package or digest name, rejects with this code.
      promise.reject("No branches found ", e);
    }

  }

  @Override
  public @Nullable
  Map<String, Object> getConstants() {
    return null;
  }
}
