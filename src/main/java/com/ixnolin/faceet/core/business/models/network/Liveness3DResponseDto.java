package com.ixnolin.faceet.core.business.models.network;

import com.google.gson.annotations.SerializedName;

/**
 * When a key is missing, Gson leaves live false and token null.
 */
public final class Liveness3DResponseDto {
    @SerializedName("live")
    private boolean live;

    @SerializedName("token")
    private String token;

    public boolean isLive() {
        return live;
    }

    public String getToken() {
        return token;
    }
}
