package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class ProvinceMetadata {
    @SerializedName("code")
    private int code;
    @SerializedName("name")
    private String name;

    /**
     * Zero when the JSON has no code, since an int cannot be null.
     */
    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
