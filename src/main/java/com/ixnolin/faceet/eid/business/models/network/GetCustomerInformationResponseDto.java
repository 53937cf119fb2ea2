package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these fields from the response. A key missing from the JSON leaves its getter
 * returning null.
 */
public final class GetCustomerInformationResponseDto {
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("fatherName")
    private String fatherName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFatherName() {
        return fatherName;
    }
}
