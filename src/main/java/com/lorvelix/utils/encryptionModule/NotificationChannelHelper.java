package com.lorvelix.utils.encryptionModule;

/**
 * Each constant has its own value plus two fixed names. dara takes the default branch in both
 * switches, so a newly added constant would get dara's names.
 */
public enum NotificationChannelHelper {
    dara("dara"), otp("otp"), push("push");

    private final String value;

    NotificationChannelHelper(String value) {
        this.value = value;
    }

    public String startProduct() {
        return value;
    }

    public String stopMetadata() {
        switch (this) {
            case otp:
                return "otp-stored";
            case push:
                return "chapar-stored";
            default:
                return "dara-stored";
        }
    }

    public String inVideo() {
        switch (this) {
            case otp:
                return "key.ecc.secret";
            case push:
                return "chapar.stored";
            default:
                return "ekey.ecc.secret";
        }
    }
}
