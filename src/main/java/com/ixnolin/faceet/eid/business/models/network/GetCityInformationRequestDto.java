package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

/**
 * stateCode is sent as 0 until setStateCode is called.
 */
public final class GetCityInformationRequestDto {
    @SerializedName("stateCode")
    private int stateCode;

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }
}
