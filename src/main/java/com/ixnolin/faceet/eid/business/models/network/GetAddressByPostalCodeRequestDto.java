package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

/**
 * All three values are strings, so postal and national codes keep any leading zeros.
 */
public final class GetAddressByPostalCodeRequestDto {
    @SerializedName("userId")
    private final String userId;
    @SerializedName("postalCode")
    private final String postalCode;
    @SerializedName("nationalCode")
    private final String nationalCode;

    public GetAddressByPostalCodeRequestDto(String userId, String postalCode, String nationalCode) {
        this.userId = userId;
        this.postalCode = postalCode;
        this.nationalCode = nationalCode;
    }
}
