package com.telvotec.auth;

/**
 * Subject data of the certificate request, as the SDK caller gives it.
 */
public final class CertificateRequestInfo {
    public final String firstName;
    public final String lastName;
    public final String fatherName;
    public final String email;
    public final String serialNumber;
    public final String mobile;
    public final String nationalCode;

    /**
     * All seven parameters are Strings, so swapping two of them still compiles.
     */
    public CertificateRequestInfo(String firstName, String lastName, String fatherName, String email,
                                  String serialNumber, String mobile, String nationalCode) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.fatherName = fatherName;
        this.email = email;
        this.serialNumber = serialNumber;
        this.mobile = mobile;
        this.nationalCode = nationalCode;
    }
}
