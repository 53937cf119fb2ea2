/*
 * Derives one AES key for a shared instance from an elliptic-curve Diffie-Hellman agreement
 * between a freshly generated client key pair and a fixed server public key, then uses that key to
 * encrypt and decrypt Base64 strings. One of the static init methods must run first: it takes the
 * server key from an asset or a Base64 string, builds the instance, and stores the client public
 * key and a 16-byte key cut from a SHA-1 digest of the shared secret. getInstance then returns
 * that instance; encrypt and decrypt run AES in CBC mode with PKCS7 padding through callCipher,
 * and getClientPublicKey gives the Base64 point the peer needs to derive the same key.
 */
package com.ixnolin.faceet.core.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.BufferedBlockCipher;
import org.spongycastle.crypto.CipherParameters;
import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.agreement.ECDHBasicAgreement;
import org.spongycastle.crypto.digests.SHA1Digest;
import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.generators.ECKeyPairGenerator;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECKeyGenerationParameters;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.math.ec.ECCurve;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.util.encoders.Base64;

/**
 * EncryptionUtil Class is a util Class.  contains encryption and decryption logic.
 */
public final class EncryptionUtil {
    /**
     * Stays null until an init call succeeds, and getInstance throws while it is null.
     */
    private static EncryptionUtil INSTANCE = null;
    private final String clientPublicKey;
    /**
     * Holds 16 bytes and is the only key used by both encrypt and decrypt for the instance's
     * lifetime.
     */
    private final byte[] symmetricKey;

    /**
     * Both constructors hand raw point bytes to init(byte[]); this one reads them unchanged from
     * an asset, while the String constructor Base64-decodes first.
     */
    private EncryptionUtil(Context context) throws IOException {
        Object[] result = init(loadServerPublicKey(context));
        this.clientPublicKey = (String) result[0];
        this.symmetricKey = (byte[]) result[1];
    }

    private EncryptionUtil(String base64ServerPublicKey) {
        Object[] result = init(Base64.decode(base64ServerPublicKey));
        this.clientPublicKey = (String) result[0];
        this.symmetricKey = (byte[]) result[1];
    }

    /**
     * Only the first successful call builds the instance, so a later call with a different key is
     * ignored. If the constructor throws, INSTANCE stays null and a later call tries again;
     * synchronized keeps two concurrent first calls from building two instances.
     */
    public static synchronized void init(Context context) throws IOException {
        if (INSTANCE == null) {
            INSTANCE = new EncryptionUtil(context);
        }
    }

    public static synchronized void init(String base64ServerPublicKey) {
        if (INSTANCE == null) {
            INSTANCE = new EncryptionUtil(base64ServerPublicKey);
        }
    }

    /**
     * Generates a client EC key pair and derives the shared symmetric key with the server key.
     *
     * @return the Base64 client public key at index 0 and the symmetric key at index 1
     */
    private Object[] init(byte[] serverPublicKeyBytes) {
        Object[] result = new Object[2];
        // These fixed values give the field modulus and the two curve coefficients; they must
        // match the curve the server key was made on, or decoding that key and the agreement will
        // not line up.
        ECCurve curve = new ECCurve.Fp(
                new BigInteger("115792089210356248762697446949407573530086143415290314195533631308867097853951"),
                new BigInteger("115792089210356248762697446949407573530086143415290314195533631308867097853948"),
                new BigInteger("41058363725152142129326129780047268409114441015993725554835256314039467401291"));

        ECPoint p = curve.createPoint(new BigInteger("48439561293906451759052585252797914202762949526041747995844080717082404635286"),
                new BigInteger("36134250956749795798585127919587881956611106672985015071877198253568414405109"), true);

        // The third argument is the order of the base point p; a new random key pair is made on
        // every construction, so each instance has its own client key.
        ECDomainParameters domainParams = new ECDomainParameters(curve, p, new BigInteger("115792089210356248762697446949407573529996955224135760342422259061068512044369"));
        AsymmetricCipherKeyPair ecAsymmetricCipherKeyPair = generateECKeyPair(domainParams);
        ECPublicKeyParameters clientKey = (ECPublicKeyParameters) ecAsymmetricCipherKeyPair.getPublic();
        //first convert X and Y coordinates to BigInteger, then create a new 2D ECCPoint
        ECPoint ecPoint = curve.createPoint(clientKey.getQ().getX().toBigInteger(), clientKey.getQ().getY().toBigInteger(), true);
        result[0] = new String(Base64.encode(ecPoint.getEncoded()));

        // The server bytes must encode a point on this curve; malformed encodings make decodePoint
        // throw.
        ECPublicKeyParameters serverKey = new ECPublicKeyParameters(curve.decodePoint(serverPublicKeyBytes), domainParams);
        result[1] = generateSymmetricKey(ecAsymmetricCipherKeyPair.getPrivate(), serverKey);
        return result;
    }

    /**
     * Turns a non-negative BigInteger into exactly length bytes. toByteArray adds a leading 0x00
     * sign byte when the top bit is set: with length 32, a 33-byte result starting with 0 is
     * copied without that byte, and a 30-byte result is copied to offset 2, so it is left-padded
     * with two zeros.
     */
    private static byte[] asUnsignedByteArray(int length, BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes[0] == 0) {
            if (bytes.length - 1 <= length) {
                byte[] tmp = new byte[length];
                System.arraycopy(bytes, 1, tmp, length - (bytes.length - 1), bytes.length - 1);
                return tmp;
            } else {
                throw new IllegalArgumentException("Standard length exceeded for value");
            }
        } else if (bytes.length == length) {
            return bytes;
        } else if (bytes.length > length) {
            throw new IllegalArgumentException("Standard length exceeded for value");
        } else {
            byte[] tmp = new byte[length];
            System.arraycopy(bytes, 0, tmp, length - bytes.length, bytes.length);
            return tmp;
        }
    }

    /**
     * getOutputSize is only an upper bound. When decrypting 32 bytes whose last block holds 5
     * padding bytes, size is 32 but len ends at 27, so the output is trimmed to 27 bytes;
     * encrypting 20 bytes fills all 32.
     */
    private byte[] callCipher(BufferedBlockCipher cipher, byte[] data) throws IOException {
        int size = cipher.getOutputSize(data.length);
        byte[] output = new byte[size];
        int len = cipher.processBytes(data, 0, data.length, output, 0);
        try {
            len += cipher.doFinal(output, len);
        } catch (InvalidCipherTextException e) {
            throw new IOException(e);
        }
        if (len < size) {
            byte[] trimmed = new byte[len];
            System.arraycopy(output, 0, trimmed, 0, len);
            output = trimmed;
        }
        return output;
    }

    private AsymmetricCipherKeyPair generateECKeyPair(ECDomainParameters domainParameters) {
        ECKeyPairGenerator ecKeyPairGenerator = new ECKeyPairGenerator();
        ECKeyGenerationParameters ecKeyGenerationParameters =
                new ECKeyGenerationParameters(domainParameters, new SecureRandom());
        ecKeyPairGenerator.init(ecKeyGenerationParameters);
        return ecKeyPairGenerator.generateKeyPair();
    }

    private byte[] generateSymmetricKey(final CipherParameters privateKey, final CipherParameters publicKey) {
        byte[] sharedSecret;
        byte[] symmetricKeyBytes = new byte[16];
        final ECDHBasicAgreement agree = new ECDHBasicAgreement();

        agree.init(privateKey);
        // The agreement returns the x coordinate of the shared point as a BigInteger, which the
        // peer computes the same way from its own private key.
        final BigInteger sharedSecretNumber = agree.calculateAgreement(publicKey);

        final int fieldSize = getFieldSize(privateKey);
        // Padding to the field's byte length makes both sides hash the same bytes even when the
        // secret has leading zero bytes; a 255-bit field, for example, gives (255 + 7) / 8 = 32
        // bytes.
        sharedSecret = asUnsignedByteArray(fieldSize, sharedSecretNumber);
        //create ShaKey

        SHA1Digest engine = new SHA1Digest();
        engine.update(sharedSecret, 0, sharedSecret.length);
        byte[] sharedSecretDigest = new byte[engine.getDigestSize()];
        engine.doFinal(sharedSecretDigest, 0);
        // SHA-1 yields 20 bytes, and only the first 16 are kept as the AES key.
        System.arraycopy(sharedSecretDigest, 0, symmetricKeyBytes, 0, 16);
        return symmetricKeyBytes;
    }

    /**
     * @param keyParameters CipherParametes object contains a Private key.
     * @return the size of the curve's finite field in bytes.
     */
    public static int getFieldSize(final CipherParameters keyParameters) {
        // The cast throws ClassCastException for anything but an EC private key; adding 7 before
        // dividing by 8 rounds bits up to whole bytes.
        final ECPrivateKeyParameters key = (ECPrivateKeyParameters) keyParameters;
        final ECDomainParameters params = key.getParameters();
        final ECCurve curve = params.getCurve();
        return (curve.getFieldSize() + 7) / 8;
    }

    /**
     * Returns the shared {@link EncryptionUtil}; one of the init methods must be called first.
     */
    public static EncryptionUtil getInstance() {
        if (INSTANCE == null)
            throw new IllegalArgumentException("init() method must call before getInstance()");
        else
            return INSTANCE;
    }

    /**
     * This method return the public key of the server
     *
     * @param context An {@link Context} object that is necessary to get Assets
     * @return the ServerPublicKey
     * @throws IOException if the asset cannot be read
     */
    private byte[] loadServerPublicKey(Context context) throws IOException {
        AssetManager assetManager = context.getAssets();
        // The whole asset is read as raw point bytes, not Base64, and try-with-resources closes
        // the stream even when reading throws.
        try (InputStream is = assetManager.open("public.key.ecc.secret")) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer, 0, size);
            return buffer;
        }
    }

    /**
     * @param encryptString typeof String, contains Base64 encrypted message.
     * @return decrypted string of encryptString.
     * @throws IOException if decryption fails
     */
    public String decrypt(String encryptString) throws IOException {
        // An empty input returns at once without Base64 decoding; a null input throws on isEmpty.
        if (encryptString.isEmpty())
            return "";
        final byte[] decoded = Base64.decode(encryptString);
        String decryptString = "";
        if (decoded != null && decoded.length != 0) {
            PaddedBufferedBlockCipher cipher;
            CipherParameters key;
            // Each call builds a new cipher, so calls share no cipher state and only the key is
            // common to them.
            cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
            key = new KeyParameter(symmetricKey);
            cipher.init(false, key); // decrypt
            byte[] bytes = callCipher(cipher, decoded);
            decryptString = new String(bytes, StandardCharsets.UTF_8);
        }
        return decryptString;
    }

    /**
     * @param encryptString typeof String, contains message which will be sent to server.
     * @return encrypted string of encryptString.
     * @throws IOException if encryption fails
     */
    public String encrypt(String encryptString) throws IOException {
        final byte[] plainBytes = encryptString.getBytes(StandardCharsets.UTF_8);
        byte[] encoded;
        // An empty input skips the cipher and encodes zero bytes, so encrypt and decrypt both map
        // an empty string to an empty string.
        if (plainBytes != null && plainBytes.length != 0) {
            PaddedBufferedBlockCipher cipher;
            CipherParameters key;
            cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
            key = new KeyParameter(symmetricKey);
            cipher.init(true, key); // encrypt
            encoded = callCipher(cipher, plainBytes);
        } else {
            encoded = new byte[0];
        }
        return new String(Base64.encode(encoded));
    }

    /**
     * @return Client Public Key
     */
    public String getClientPublicKey() {
        return clientPublicKey;
    }
}
