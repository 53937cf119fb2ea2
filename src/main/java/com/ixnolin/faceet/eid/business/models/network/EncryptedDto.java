/*
 * Wraps one cipher-text string; SerializedName fixes its JSON key as cipherMessage even if the
 * field is renamed.
 */
package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class EncryptedDto {
    @SerializedName("cipherMessage")
    private final String cipherMessage;

    public EncryptedDto(String cipherMessage) {
        this.cipherMessage = cipherMessage;
    }

    public String getCipherMessage() {
        return cipherMessage;
    }
}
