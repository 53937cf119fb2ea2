package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class GenerateTicketResponseDto {
    /**
     * Milliseconds until the ticket expires.
     */
    @SerializedName("remainingTimeUntilExpiration")
    private long remainingTimeUntilExpiration;

    /**
     * For example, 120000 means two minutes remain; it is 0 when the field is missing.
     */
    public long getRemainingTimeUntilExpiration() {
        return remainingTimeUntilExpiration;
    }
}
