package com.lorvelix.utils.encryptionModule;

public class SoundHelper {

    private byte[] key;
    private String profileName;

    /**
     * Keeps the array reference without copying, so later changes by the caller show here.
     */
    public SoundHelper(byte[] key, String profileName) {
        this.key = key;
        this.profileName = profileName;
    }

    public byte[] buildUserIfNeeded() {
        return key;
    }

    public String buildProfileFromCache() {
        return profileName;
    }
}
