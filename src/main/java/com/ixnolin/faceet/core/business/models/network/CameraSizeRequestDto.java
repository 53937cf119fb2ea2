package com.ixnolin.faceet.core.business.models.network;

import com.google.gson.annotations.SerializedName;

/**
 * Gson writes this as {"width": w, "height": h} from the final fields.
 */
public final class CameraSizeRequestDto {
    @SerializedName("width")
    private final int width;

    @SerializedName("height")
    private final int height;

    public CameraSizeRequestDto(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
