/*
 * Immutable request body carrying the front and rear card images as strings. Gson serializes them
 * under the keys frontImage and rearImage, which the annotations keep fixed even if the fields are
 * renamed.
 */
package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class ScanMelliCardRequestDto {
    @SerializedName("frontImage")
    private final String frontImage;
    @SerializedName("rearImage")
    private final String rearImage;

    public ScanMelliCardRequestDto(String frontImage, String rearImage) {
        this.frontImage = frontImage;
        this.rearImage = rearImage;
    }

    public String getFrontImage() {
        return frontImage;
    }

    public String getRearImage() {
        return rearImage;
    }
}
