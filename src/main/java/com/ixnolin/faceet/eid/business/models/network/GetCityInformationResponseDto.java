package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GetCityInformationResponseDto {
    @SerializedName("citiesMetadata")
    private List<CityMetadata> citiesMetadata;

    /**
     * This is null, not an empty list, when the body has no citiesMetadata.
     */
    public List<CityMetadata> getCitiesMetadata() {
        return citiesMetadata;
    }
}
