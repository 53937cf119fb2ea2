/*
 * Immutable request body holding a national code and a mobile number. The Gson SerializedName
 * annotations fix the JSON keys as nationalCode and mobileNumber even if the fields are renamed.
 */
package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class GenerateTicketRequestDto {

    @SerializedName("nationalCode")
    private final String nationalCode;
    @SerializedName("mobileNumber")
    private final String mobileNumber;

    public GenerateTicketRequestDto(String nationalCode, String mobileNumber) {
        this.nationalCode = nationalCode;
        this.mobileNumber = mobileNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getNationalCode() {
        return nationalCode;
    }
}
