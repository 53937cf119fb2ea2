/*
 * Encrypts and decrypts strings under the shared key that ChannelKeys returns for a key name; a
 * value decrypts only with the same key name that encrypted it.
 */
package com.lorvelix.utils.encryptionModule;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.util.encoders.Base64;

/**
 * AES-GCM via the SC provider, registered when this class loads, so keys restored without a new
 * key pair can be used too. Stored format is Base64 of the 12-byte IV followed by the ciphertext
 * and its 16-byte tag.
 */
public class ChannelCipher {
    private static final String ALGORITHM = "AES/GCM/NoPadding";

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    private static final int GCM_IV_LENGTH = 12;
    /**
     * Tag length in bits, so 16 bytes. A 5-byte plaintext becomes 12 + 5 + 16 = 33 bytes, which is
     * 44 Base64 characters.
     */
    private static final int GCM_T_LENGTH = 128;

    public static String encrypt(String plainText, String keyName) throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher encryptCipher = Cipher.getInstance(ALGORITHM, "SC");
        // The key's length selects AES-128, 192 or 256; any other length makes init throw
        // InvalidKeyException.
        byte[] key = ChannelKeys.getKey(keyName).getSharedKey();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

        byte[] iv = new byte[GCM_IV_LENGTH];
        // A fresh random IV is drawn on every call, because reusing an IV with the same GCM key
        // exposes plaintext relationships and the authentication key.
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(iv);
        encryptCipher.init(
                Cipher.ENCRYPT_MODE,
                secretKeySpec,
                new GCMParameterSpec(GCM_T_LENGTH, iv)
        );
        byte[] encryption = encryptCipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        ByteBuffer byteBuffer = ByteBuffer.allocate(iv.length + encryption.length);
        byteBuffer.put(iv);
        byteBuffer.put(encryption);

        return new String(Base64.encode(byteBuffer.array()));
    }

    public static String decrypt(String encrypted, String keyName) throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher decryptionCipher = Cipher.getInstance(ALGORITHM, "SC");
        byte[] key = ChannelKeys.getKey(keyName).getSharedKey();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

        // the first GCM_IV_LENGTH bytes hold the IV, the rest is the ciphertext
        byte[] decode = Base64.decode(encrypted);
        // Input shorter than 12 bytes cannot supply an IV and throws here.
        decryptionCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new GCMParameterSpec(GCM_T_LENGTH, decode, 0, GCM_IV_LENGTH));

        // A wrong key or altered data fails the tag check, so doFinal throws AEADBadTagException,
        // a subclass of BadPaddingException.
        return new String(decryptionCipher.doFinal(decode, GCM_IV_LENGTH, (decode.length - GCM_IV_LENGTH)));

    }

}
