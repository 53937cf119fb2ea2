package com.lorvelix.utils.encryptionModule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.NoSuchPaddingException;

/**
 * React Native bridge exposing the channel key handling (ChannelKeys, ChannelCipher) to
 * JavaScript as module "XmlHelper". Each call resolves or rejects the promise it is given.
 */
public class XmlHelper extends ReactContextBaseJavaModule {

  public XmlHelper(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return "XmlHelper";
  }

  @ReactMethod
  public void handleNotificationSend(String text, String profileChannel, Promise promise) throws CertificateException, KeyStoreException, UnrecoverableKeyException {
    try {
      ChannelKeys channelKeys = new ChannelKeys();
      // init runs before every encrypt call so the channel's ChannelKey exists. If it is already
      // cached, init returns without touching storage.
      channelKeys.init(getCurrentActivity(), profileChannel);
      // Any failure, a stored peer key that is no curve point included, rejects with "Encrypt Failed".
      promise.resolve(ChannelCipher.encrypt(text, profileChannel));
    } catch (Exception e) {
      promise.reject("Encrypt Failed", e);
    }
  }

  @ReactMethod
  public void generateToken(String text, String profileChannel, Promise promise) throws CertificateException, KeyStoreException, UnrecoverableKeyException {
    try {
      ChannelKeys channelKeys = new ChannelKeys();
      channelKeys.init(getCurrentActivity(), profileChannel);
      promise.resolve(ChannelCipher.decrypt(text, profileChannel));
    } catch (Exception e) {
      // This rejects with "Decrypt Failed", which separates it from the encrypt path in
      // JavaScript.
      promise.reject("Decrypt Failed", e);
    }
  }

  @ReactMethod
  public void encodeInvoice(String profileChannel,  Promise promise) throws InvalidKeyException, NoSuchPaddingException, CertificateException, KeyStoreException, UnrecoverableKeyException {
    try {
      ChannelKeys channelKeys = new ChannelKeys();
      channelKeys.init(getCurrentActivity(), profileChannel);
      // Returns our public key for the channel so JavaScript can pass it to the peer.
      promise.resolve(ChannelKeys.getKey(profileChannel).getPublicKey());
    } catch (Exception e) {
      promise.reject("Encode Failed", e);
    }
  }

  @ReactMethod
  public void syncPermission(String profileChannel, Promise promise) throws IOException, InvalidKeyException, NoSuchPaddingException, CertificateException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException{
    try {
      promise.resolve(ChannelKeys.syncPermission(getCurrentActivity(), profileChannel));
    } catch (Exception e) {
      promise.resolve(false);
    }
  }

  @ReactMethod
  public void mergeNotification(String profileChannel, Promise promise) {
    // The channel name can be null here; ChannelKeys falls back to dara.
    ChannelKeys.mergeNotification(getCurrentActivity(), profileChannel);
    promise.resolve(true);
  }

  @ReactMethod
  public void setNotification(String profileChannel, String publicKey, Promise promise) throws IOException, NoSuchPaddingException, InvalidKeyException, CertificateException, KeyStoreException, NoSuchProviderException, UnrecoverableKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException {
    ChannelKeys.setNotification(getCurrentActivity(), profileChannel, publicKey);
    promise.resolve(true);
  }

  @ReactMethod
  public void sendOrder(Promise promise) throws IOException, NoSuchPaddingException, InvalidKeyException, CertificateException, KeyStoreException, NoSuchProviderException, UnrecoverableKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException{
    ChannelKeys.sendOrder();
    promise.resolve(true);
  }
}
