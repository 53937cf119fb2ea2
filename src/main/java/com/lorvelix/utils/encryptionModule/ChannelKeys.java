package com.lorvelix.utils.encryptionModule;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.NoSuchPaddingException;

import org.spongycastle.crypto.agreement.ECDHBasicAgreement;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.util.PrivateKeyFactory;
import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.interfaces.ECPublicKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.math.ec.ECCurve;
import org.spongycastle.util.encoders.Base64;

/**
 * Holds one cached ChannelKey per channel (otp, push, dara). Each is built once by ECDH against a
 * peer public key and reused until sendOrder clears it.
 */
public class ChannelKeys {

  /**
   * Keystore names are a channel name plus one of these suffixes. Our public key, the shared key
   * and the stored peer key each get their own entry.
   */
  private static final String PUBLIC_KEY_SUFFIX = "-publicKey";
  /**
   * Public and static, so every ChannelKeys instance and any other class share these caches and
   * may overwrite them.
   */
  public static ChannelKey pushKey = null;
  public static ChannelKey daraKey = null;
  public static ChannelKey otpKey = null;
  private static final String SHARED_KEY_SUFFIX = "-sharedKey";

  public ChannelKeys() { }

  /**
   * Fills the cache for one channel. otp and dara derive from a bundled peer key and init never
   * stores them. push is restored from the keystore or derived and then saved there.
   */
  public void init(Context context, String profileChannel) throws IOException, NoSuchPaddingException,
      InvalidKeyException, CertificateException, KeyStoreException, UnrecoverableKeyException,
      InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
    // A null channel falls back to the dara channel's value. resolveChannel then maps
    // any unknown name to dara as well.
    String channelName = profileChannel != null ? profileChannel: KeyChannel.dara.getValue();
    KeyChannel channel = resolveChannel(channelName);

    switch (channel) {
      case otp:
        // For otp the peer key comes from a bundled asset, read as raw bytes and Base64-encoded.
        // It is only derived when nothing is cached yet.
        otpKey = otpKey == null ? deriveKey(readAssetBase64(channel.getPeerKeyName(), context)): otpKey;
          break;
      case push:
          // An already cached push key skips both the keystore lookup and derivation.
          if (pushKey != null) {
            break;
          }
          // Stored keys were restored, nothing left to derive
          if (syncPermission(context, profileChannel)) {
            return;
          }
          // This is the public key previously saved by setNotification under the peer key name. If
          // reading fails it becomes "", and decoding an empty point in deriveKey then throws.
          String peerKey = readPublicKeyOrEmpty(channel, context);
          String storeName = channel.getStoreName();
          // deriveKey makes a new key pair on each call, so the shared key must be saved now. It
          // cannot be rebuilt later from the peer key alone.
          pushKey = deriveKey(peerKey);
          // The stored entries use the store name, while the peer key is read under the
          // peer key name. syncPermission restores from exactly these two entries, so both names
          // must stay in step.
          SecureKeyStoreHelper.setPlainText(context, storeName + SHARED_KEY_SUFFIX, Base64.toBase64String(pushKey.getSharedKey()));
          SecureKeyStoreHelper.setPlainText(context, storeName + PUBLIC_KEY_SUFFIX, pushKey.getPublicKey());
          break;
      default:
          // Every null or unknown channel lands here, along with dara itself.
          daraKey = daraKey == null ? deriveKey(readAssetBase64(channel.getPeerKeyName(), context)): daraKey;
    }
  }

  /**
   * Rebuilds the cached ChannelKey from the keystore and returns true only if both the public-key
   * and shared-key entries exist. If either is missing, nothing is cached and the method returns
   * false.
   */
  public static boolean syncPermission(Context context, String profileChannel) throws IOException, CertificateException,
      NoSuchPaddingException, InvalidKeyException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
      // Same null fallback and resolution as init, so both use the same store names.
      String sChannel = profileChannel != null? profileChannel: KeyChannel.dara.getValue();
      KeyChannel channel = resolveChannel(sChannel);
      String channelName = channel.getStoreName();
      String publicKey = SecureKeyStoreHelper.getPlainText(context, channelName + PUBLIC_KEY_SUFFIX);
      String sharedKey = SecureKeyStoreHelper.getPlainText(context, channelName + SHARED_KEY_SUFFIX);
      // An entry found on its own is left in the keystore and ignored.
      if (publicKey != null && sharedKey != null) {
          switch (channel) {
              case otp:
                  // The entry stored under SHARED_KEY_SUFFIX holds the Base64 shared secret. The
                  // one under PUBLIC_KEY_SUFFIX holds our own compressed public key.
                  otpKey = new ChannelKey(Base64.decode(sharedKey), publicKey);
                  break;
              case push:
                  pushKey = new ChannelKey(Base64.decode(sharedKey), publicKey);
                  break;
              case dara:
                  daraKey = new ChannelKey(Base64.decode(sharedKey), publicKey);
                  break;
          }
          return true;
      }
      return false;
  }

  /**
   * The lookup lowercases the input, so "OTP" and "otp" both resolve to otp. Null or unknown names
   * resolve to dara instead of throwing.
   */
  private static KeyChannel resolveChannel(String value) {
    if (value == null) {
      return KeyChannel.dara;
    } else {
      try {
        return KeyChannel.valueOf(value.toLowerCase());
      } catch (IllegalArgumentException e) {
        return KeyChannel.dara;
      }
    }
  }

  /**
   * Removes the derived entries and the stored peer key, so the next push init must get a new peer
   * key through setNotification. In-memory caches are left alone; sendOrder clears those.
   */
  public static void mergeNotification(Context context, String profileChannel) {
    String sChannel = profileChannel != null? profileChannel: KeyChannel.dara.getValue();
    KeyChannel channel = resolveChannel(sChannel);
    String channelName = channel.getStoreName();
    SecureKeyStoreHelper.removeKey(context, channelName + PUBLIC_KEY_SUFFIX);
    SecureKeyStoreHelper.removeKey(context, channelName + SHARED_KEY_SUFFIX);
    SecureKeyStoreHelper.removeKey(context, channel.getPeerKeyName() + PUBLIC_KEY_SUFFIX);
  }

  /**
   * Clears only the in-memory caches. Stored keys survive, so a later push init can restore them
   * through syncPermission.
   */
  public static void sendOrder() {
    daraKey = null;
    otpKey = null;
    pushKey = null;
  }

  /**
   * Stores the peer public key under the peer key name. That is where readPublicKeyOrEmpty looks
   * when deriving a push key.
   */
  public static void setNotification(Context context, String profileChannel, String publicKey) throws IOException, NoSuchPaddingException, InvalidKeyException, CertificateException, KeyStoreException, NoSuchProviderException, UnrecoverableKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException {
    String sChannel = profileChannel != null? profileChannel: KeyChannel.dara.getValue();
    KeyChannel channel = resolveChannel(sChannel);
    String channelName = channel.getPeerKeyName();
    // This overwrites any earlier peer key. A cached pushKey or stored shared key still wins in
    // init, so the new peer key is used only after mergeNotification and sendOrder have cleared
    // both.
    SecureKeyStoreHelper.setPlainText(context, channelName + PUBLIC_KEY_SUFFIX, publicKey);
  }

  /**
   * Returns null if init has not filled the cache for this channel.
   */
  public static ChannelKey getKey(String profileChannel) {
    // Same resolution as init, so "OTP" and null find the keys cached for otp and dara.
    String sChannel = profileChannel != null? profileChannel: KeyChannel.dara.getValue();
    KeyChannel channel = resolveChannel(sChannel);
    switch (channel) {
      case otp:
        return otpKey;
      case push:
        return pushKey;
      default:
        return daraKey;
    }
  }

  private String readAssetBase64(String key, Context context) throws IOException {
    // A missing asset makes open throw, and try-with-resources closes the stream on every path.
    try (InputStream inputStream = context.getAssets().open(key)) {
      // This relies on available() reporting the whole asset length and on one read filling the
      // buffer. A short read would leave trailing zero bytes in the key.
      int size = inputStream.available();
      byte[] block = new byte[size];
      inputStream.read(block, 0, size);
      return Base64.toBase64String(block);
    }
  }

  private String readPublicKeyOrEmpty(KeyChannel channel, Context context) {
    try {
      // Exceptions from the keystore read become an empty string. A null result is passed through
      // unchanged.
      return SecureKeyStoreHelper.getPlainText(context, channel.getPeerKeyName() + PUBLIC_KEY_SUFFIX);
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Creates a fresh secp256r1 key pair on every call. The result pairs SHA-256 of the ECDH secret
   * (32 bytes) with our compressed public key, which the peer needs to derive the same secret.
   */
  public static ChannelKey deriveKey(String peerPublicKey) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, IOException {
    // The "SC" provider must be registered before generateKeyPair asks for it. Adding the same
    // provider again is ignored.
    Security.addProvider(new BouncyCastleProvider());
    KeyPair keyPair = generateKeyPair();
    // ECDHBasicAgreement returns the x coordinate of the shared point as this BigInteger.
    BigInteger sharedSecret = computeSharedSecret(peerPublicKey, keyPair);
    byte[] sharedKey = hashSecret(sharedSecret);
    String publicKey = encodePublicKey(keyPair);
    return new ChannelKey(sharedKey, publicKey);
  }

  private static BigInteger computeSharedSecret(String peerPublicKey, KeyPair keyPair) throws IOException {
    // Re-parsing the encoded private key gives the lightweight parameter form that
    // ECDHBasicAgreement takes, together with the curve's domain parameters.
    ECPrivateKeyParameters privateKey = (ECPrivateKeyParameters) PrivateKeyFactory
        .createKey(keyPair.getPrivate().getEncoded());
    ECDomainParameters domainParams = privateKey.getParameters();
    ECCurve curve = domainParams.getCurve();

    // peerPublicKey must be a Base64 point encoding on secp256r1. Anything else makes decodePoint
    // throw.
    ECPublicKeyParameters publicKey = new ECPublicKeyParameters(curve.decodePoint(Base64.decode(peerPublicKey)),
        domainParams);
    ECDHBasicAgreement ecdhBasicAgreement = new ECDHBasicAgreement();
    ecdhBasicAgreement.init(privateKey);
    return ecdhBasicAgreement.calculateAgreement(publicKey);
  }

  private static String encodePublicKey(KeyPair keyPair) {
    ECPublicKey pubKey = (ECPublicKey) keyPair.getPublic();
    // true selects the compressed point: 33 bytes, a 0x02 or 0x03 prefix then the 32-byte x
    // coordinate. That gives 44 Base64 characters.
    return new String(Base64.encode(pubKey.getQ().getEncoded(true)));
  }

  private static KeyPair generateKeyPair() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("ECDH", "SC");
    // The peer's point must lie on this same curve, because computeSharedSecret decodes it with
    // this key's curve.
    kpg.initialize(ECNamedCurveTable.getParameterSpec("secp256r1"));
    return kpg.generateKeyPair();
  }

  private static byte[] hashSecret(BigInteger sharedSecret) {
    // toByteArray is signed and minimal in length. A leading 0x00 can appear or leading zeros can
    // drop, so the peer must hash the secret the same way for both sides to agree.
    byte[] secret = sharedSecret.toByteArray();
    SHA256Digest digest = new SHA256Digest();
    byte[] output = new byte[digest.getDigestSize()];
    digest.update(secret, 0, secret.length);
    // Writes the 32-byte hash into output and resets the digest.
    digest.doFinal(output, 0);
    return output;
  }
}
