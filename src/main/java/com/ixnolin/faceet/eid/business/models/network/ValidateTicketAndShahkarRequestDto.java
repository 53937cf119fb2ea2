package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

/**
 * Gson writes the three values as given. By default it leaves out the key of any null argument.
 */
public final class ValidateTicketAndShahkarRequestDto {
    @SerializedName("nationalCode")
    private final String nationalCode;
    @SerializedName("mobileNumber")
    private final String mobileNumber;
    @SerializedName("ticket")
    private final String ticket;

    public ValidateTicketAndShahkarRequestDto(String nationalCode, String mobileNumber, String ticket) {
        this.nationalCode = nationalCode;
        this.mobileNumber = mobileNumber;
        this.ticket = ticket;
    }
}
