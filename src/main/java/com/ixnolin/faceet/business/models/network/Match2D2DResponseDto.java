package com.ixnolin.faceet.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class Match2D2DResponseDto {
    /**
     * Filled by Gson. A missing field leaves authenticated false and the token null.
     */
    @SerializedName("authenticated")
    private boolean authenticated;

    @SerializedName("authenticationReferenceToken")
    private String authenticationReferenceToken;

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getAuthenticationReferenceToken() {
        return authenticationReferenceToken;
    }
}
