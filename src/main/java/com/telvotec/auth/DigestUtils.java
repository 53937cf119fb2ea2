package com.telvotec.auth;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256, the digest the PDF signatures are made with.
 */
public final class DigestUtils {

    /**
     * Java platforms must provide SHA-256. The result is always 32 bytes.
     */
    public static byte[] digest(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}
