package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class GetAddressByPostalCodeResponseDto {
    @SerializedName("address")
    private String address;
    /**
     * Label of the address, carried on to the certificate request.
     */
    @SerializedName("label")
    private String label;
    /**
     * Whether the user may still edit the address found.
     */
    @SerializedName("editable")
    private boolean editable;

    public String getAddress() {
        return address;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Gson leaves this false when the field is missing, so an absent flag reads as not editable.
     */
    public boolean isEditable() {
        return editable;
    }
}
