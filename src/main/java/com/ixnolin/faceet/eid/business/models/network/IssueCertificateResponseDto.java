package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class IssueCertificateResponseDto {
    /**
     * The issued certificate, PEM.
     */
    @SerializedName("certificate")
    private String certificate;

    /**
     * Null when the response has no certificate key.
     */
    public String getCertificate() {
        return certificate;
    }
}
