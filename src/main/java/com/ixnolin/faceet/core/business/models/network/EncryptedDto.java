/*
 * Carries one ciphertext string, which Gson reads and writes under the JSON key cipherMessage.
 */
package com.ixnolin.faceet.core.business.models.network;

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
