package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;
import com.ixnolin.faceet.eid.business.models.CertificateType;

/**
 * Body of the certificate issue call. Gson writes certificateType by its constant name unless that
 * enum declares SerializedName values. It leaves out null fields by default.
 */
public final class IssueCertificateRequestDto {
    @SerializedName("nationalCode")
    private final String nationalCode;
    @SerializedName("userId")
    private final String userId;
    /**
     * PKCS#10 request, Base64 DER without PEM armour.
     */
    @SerializedName("csr")
    private final String csr;
    @SerializedName("certificateType")
    private final CertificateType certificateType;

    public IssueCertificateRequestDto(String nationalCode, String userId, String csr, CertificateType certificateType) {
        this.nationalCode = nationalCode;
        this.userId = userId;
        this.csr = csr;
        this.certificateType = certificateType;
    }
}
