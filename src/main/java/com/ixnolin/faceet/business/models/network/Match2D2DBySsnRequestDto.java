package com.ixnolin.faceet.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class Match2D2DBySsnRequestDto {
    /**
     * Has the same nationalCode and token fields as the picture request, with serialNumber in
     * place of an image.
     */
    @SerializedName("nationalCode")
    private final String ssn;

    @SerializedName("token")
    private final String token;

    @SerializedName("serialNumber")
    private final String serialNumber;

    public Match2D2DBySsnRequestDto(String ssn, String token, String serialNumber) {
        this.ssn = ssn;
        this.token = token;
        this.serialNumber = serialNumber;
    }
}
