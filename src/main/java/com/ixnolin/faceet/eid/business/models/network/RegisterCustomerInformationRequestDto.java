package com.ixnolin.faceet.eid.business.models.network;

/**
 * Body of customer/register-customer-info; the Latin names are null except for ETEMAD.
 */
public final class RegisterCustomerInformationRequestDto {
    /**
     * These fields have no SerializedName, so Gson uses the Java field names as JSON keys.
     * Renaming a field therefore changes the request body the server receives.
     */
    private final String userId;
    private final String requestId;
    private final String trackingCode;
    private final String authenticationToken;
    private final String nationalCode;
    /**
     * The drawn signature, Base64 JPEG.
     */
    private final String signature;
    private final String firstName;
    private final String lastName;
    private final String fatherName;
    private final String email;
    private final String maritalStatus;
    private final String addressType;
    /**
     * cityCode and provinceCode are primitives, so they are always sent. They go out as 0 when the
     * caller passes 0.
     */
    private final int cityCode;
    private final int provinceCode;
    private final String postalCode;
    private final String address;
    private final String certificateLabel;
    private final String landlineNumber;
    private final String mobileNumber;
    private final String configIdentifier;

    /**
     * Arguments map one to one onto fields in declaration order. Many neighbouring parameters are
     * Strings, so swapped arguments still compile.
     */
    public RegisterCustomerInformationRequestDto(String userId, String requestId, String trackingCode,
                                                 String authenticationToken, String nationalCode, String signature,
                                                 String firstName, String lastName, String fatherName, String email,
                                                 String maritalStatus, String addressType, int cityCode,
                                                 int provinceCode, String postalCode, String address,
                                                 String certificateLabel, String landlineNumber,
                                                 String mobileNumber, String configIdentifier) {
        this.userId = userId;
        this.requestId = requestId;
        this.trackingCode = trackingCode;
        this.authenticationToken = authenticationToken;
        this.nationalCode = nationalCode;
        this.signature = signature;
        this.firstName = firstName;
        this.lastName = lastName;
        this.fatherName = fatherName;
        this.email = email;
        this.maritalStatus = maritalStatus;
        this.addressType = addressType;
        this.cityCode = cityCode;
        this.provinceCode = provinceCode;
        this.postalCode = postalCode;
        this.address = address;
        this.certificateLabel = certificateLabel;
        this.landlineNumber = landlineNumber;
        this.mobileNumber = mobileNumber;
        this.configIdentifier = configIdentifier;
    }
}
