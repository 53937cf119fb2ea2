package com.lorvelix.utils.encryptionModule;

/**
 * A channel's AES key (SHA-256 of the ECDH secret) with our compressed public key in Base64, which the peer needs to
 * derive the same key.
 */
public class ChannelKey {

    private byte[] sharedKey;
    private String publicKey;

    /**
     * Keeps the array reference without copying, so later changes by the caller show here.
     */
    public ChannelKey(byte[] sharedKey, String publicKey) {
        this.sharedKey = sharedKey;
        this.publicKey = publicKey;
    }

    /**
     * Returns the stored array itself, so a caller writing into it changes the key that later
     * encryption uses.
     */
    public byte[] getSharedKey() {
        return sharedKey;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
