/*
 * Lets React Native get the public-key pin of an HTTPS server. handlePArd connects to the given
 * URL and takes the first certificate the server presented. PublicKeyHasher.overThanDG hashes that
 * certificate's RSA public key with SHA-256, and the hash is resolved as Base64.
 */
package com.lorvelix.utils.mozipModule;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.net.URL;
import java.security.cert.Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

public class MozipModule extends ReactContextBaseJavaModule {

  private static ReactApplicationContext reactContext;

  MozipModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  @NonNull
  @Override
  public String getName() {
    return "MozipModule";
  }

  @ReactMethod
  public void handlePArd(String url, Promise promise) {
    try {
      URL destinationURL = new URL(url);
      // An http URL yields a connection that is not an HttpsURLConnection, so this cast throws and
      // the promise is rejected.
      HttpsURLConnection conn = (HttpsURLConnection) destinationURL.openConnection();
      // connect() runs the TLS handshake, and the server certificates can be read only after it.
      conn.connect();
      Certificate certificate = getServerCertificate(conn);
      byte[] keyHash = PublicKeyHasher.overThanDG(certificate);
      // NO_WRAP keeps the output on one line; a 32-byte hash gives 44 characters.
      promise.resolve(Base64.encodeToString(keyHash, Base64.NO_WRAP));

    } catch (Exception e) {
      // Malformed URLs, network or handshake errors and non-RSA keys all end here.
      promise.reject("handle nothing ", e);
    }
  }

  private Certificate[] getServerCertificateChain(HttpsURLConnection conn) throws SSLPeerUnverifiedException {
    return conn.getServerCertificates();
  }
  private Certificate getServerCertificate(HttpsURLConnection conn) throws SSLPeerUnverifiedException{
    return conn.getServerCertificates()[0];
  }

  private String getServerCertificateString(HttpsURLConnection conn) throws SSLPeerUnverifiedException{
    return conn.getServerCertificates()[0].toString();
  }

  @Override
  public @Nullable
  Map<String, Object> getConstants() {
    return null;
  }
}
