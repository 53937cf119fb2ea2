package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

/**
 * Gson writes this as the request body. The SerializedName values fix the JSON keys, so renaming a
 * Java field does not change the request.
 */
public final class GetCustomerInformationRequestDto {
    @SerializedName("authenticationToken")
    private final String authenticationToken;
    @SerializedName("nationalCode")
    private final String nationalCode;
    @SerializedName("birthDate")
    private final String birthDate;
    @SerializedName("serial")
    private final String serial;

    public GetCustomerInformationRequestDto(String authenticationToken, String nationalCode, String birthDate, String serial) {
        this.authenticationToken = authenticationToken;
        this.nationalCode = nationalCode;
        this.birthDate = birthDate;
        this.serial = serial;
    }
}
