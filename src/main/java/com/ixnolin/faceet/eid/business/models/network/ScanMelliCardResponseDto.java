package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

/**
 * Each getter returns null when its key is missing from the response. All values stay strings, so
 * any leading zeros in nationalCode, serial or birthDate are kept.
 */
public final class ScanMelliCardResponseDto {
    @SerializedName("nationalCode")
    private String nationalCode;
    @SerializedName("serial")
    private String serial;
    /**
     * Jalali birth date, yyyyMMdd.
     */
    @SerializedName("birthDate")
    private String birthDate;
    @SerializedName("userId")
    private String userId;
    @SerializedName("requestId")
    private String requestId;
    @SerializedName("trackingCode")
    private String trackingCode;

    public String getNationalCode() {
        return nationalCode;
    }

    public String getSerial() {
        return serial;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getUserId() {
        return userId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTrackingCode() {
        return trackingCode;
    }
}
