package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GetProvinceInformationResponseDto {
    @SerializedName("provincesMetadata")
    private List<ProvinceMetadata> provincesMetadata;

    /**
     * This returns null, not an empty list, when the response has no provincesMetadata key.
     */
    public List<ProvinceMetadata> getProvincesMetadata() {
        return provincesMetadata;
    }
}
