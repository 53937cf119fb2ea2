package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

/**
 * One city entry; Gson leaves code and stateCode at 0 when they are absent.
 */
public final class CityMetadata {
    @SerializedName("code")
    private int code;
    @SerializedName("stateCode")
    private int stateCode;
    @SerializedName("name")
    private String name;

    public int getCode() {
        return code;
    }

    public int getStateCode() {
        return stateCode;
    }

    public String getName() {
        return name;
    }
}
