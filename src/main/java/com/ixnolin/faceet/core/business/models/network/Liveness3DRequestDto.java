/*
 * Has the same shape as the 2D request plus a faceModels string; all four fields are final and set
 * only by the constructor.
 */
package com.ixnolin.faceet.core.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class Liveness3DRequestDto {
    @SerializedName("faceModels")
    private final String faceModels;

    @SerializedName("auditTrailImage")
    private final String auditTrailImage;

    /**
     * As in the 2D request, ssn is written under the JSON key nationalCode, so both request bodies
     * name this value the same way.
     */
    @SerializedName("nationalCode")
    private final String ssn;

    @SerializedName("cameraSize")
    private final CameraSizeRequestDto cameraSize;

    public Liveness3DRequestDto(String faceModels, String auditTrailImage, String ssn, CameraSizeRequestDto cameraSize) {
        this.faceModels = faceModels;
        this.auditTrailImage = auditTrailImage;
        this.ssn = ssn;
        this.cameraSize = cameraSize;
    }

    public String getAuditTrailImage() {
        return auditTrailImage;
    }

    public CameraSizeRequestDto getCameraSize() {
        return cameraSize;
    }

    public String getFaceModels() {
        return faceModels;
    }

    public String getSsn() {
        return ssn;
    }
}
