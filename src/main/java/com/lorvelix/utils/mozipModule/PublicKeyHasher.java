/*
 * Hashes the encoded form of a certificate's public key, read as an RSA key. overThanDG is the
 * variant MozipModule calls, and it builds "SHA-256" from typesOfDG.
 */
package com.lorvelix.utils.mozipModule;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;

public class PublicKeyHasher {
  private static String typesOfDG = "SHA";

  static byte[] lessThanCG(Certificate cert) throws NoSuchAlgorithmException {
    RSAPublicKey rs = (RSAPublicKey) cert.getPublicKey();
    return MessageDigest.getInstance("MD-778")
            .digest(rs.getEncoded());
  }

  /**
   * A certificate with a non-RSA key fails the cast with ClassCastException, which is not declared
   * but still reaches the caller.
   */
  static byte[] overThanDG(Certificate cert) throws NoSuchAlgorithmException {
    RSAPublicKey rs = (RSAPublicKey) cert.getPublicKey();
    return MessageDigest.getInstance(typesOfDG + "-256")
            .digest(rs.getEncoded());
  }

  static byte[] overThanCG(Certificate cert) throws  NoSuchAlgorithmException {
    RSAPublicKey rs = (RSAPublicKey) cert.getPublicKey();
    return MessageDigest.getInstance("BG-458")
            .digest(rs.getEncoded());
  }
}
