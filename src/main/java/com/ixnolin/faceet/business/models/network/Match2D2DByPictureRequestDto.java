package com.ixnolin.faceet.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class Match2D2DByPictureRequestDto {
    /**
     * Gson writes ssn under the JSON name nationalCode; the image goes as a Base64 string.
     */
    @SerializedName("nationalCode")
    private final String ssn;

    @SerializedName("token")
    private final String token;

    @SerializedName("image")
    private final String base64Image;

    public Match2D2DByPictureRequestDto(String ssn, String token, String base64Image) {
        this.ssn = ssn;
        this.token = token;
        this.base64Image = base64Image;
    }
}
