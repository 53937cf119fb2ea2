package com.lorvelix.utils.encryptionModule;

/**
 * The key channels. Each constant has its own value plus two fixed names, its store name and its
 * peer key name. dara takes the default branch in both switches, so a newly added constant would
 * get dara's names.
 */
public enum KeyChannel {
    /**
     * The string given here is what getValue returns; the store and peer key names come only from
     * the switches below.
     */
    dara("dara"), otp("otp"), push("push");

    private final String value;

    KeyChannel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getStoreName() {
        switch (this) {
            case otp:
                return "otp-stored";
            case push:
                return "chapar-stored";
            default:
                return "dara-stored";
        }
    }

    public String getPeerKeyName() {
        switch (this) {
            case otp:
                return "key.ecc.secret";
            case push:
                // Differs from push's store name by a dot instead of a hyphen; the two must stay
                // distinct.
                return "chapar.stored";
            default:
                return "ekey.ecc.secret";
        }
    }
}
