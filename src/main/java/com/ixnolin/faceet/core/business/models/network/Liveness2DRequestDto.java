/*
 * Bundles an auditTrailImage string, an identifier and a camera size for Gson; the ssn field goes
 * out under the JSON key nationalCode, so renaming the Java field leaves the wire name unchanged.
 */
package com.ixnolin.faceet.core.business.models.network;

import com.google.gson.annotations.SerializedName;

public class Liveness2DRequestDto {
    @SerializedName("auditTrailImage")
    private final String auditTrailImage;

    @SerializedName("nationalCode")
    private final String ssn;

    @SerializedName("cameraSize")
    private final CameraSizeRequestDto cameraSize;

    public Liveness2DRequestDto(String auditTrailImage, String ssn, CameraSizeRequestDto cameraSize) {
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

    public String getSsn() {
        return ssn;
    }
}
