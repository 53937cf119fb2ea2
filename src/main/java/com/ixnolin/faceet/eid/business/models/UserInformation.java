/*
 * Immutable holder of a user's national code, phone number, address, postal code and trace id.
 * FaceetEIDSDK.getUser returns it from the Hawk entry stored under USER_INFORMATION_KEY, and
 * toString renders it for display or logging.
 */
package com.ixnolin.faceet.eid.business.models;

public final class UserInformation {
    private final String nationalCode;
    private final String phoneNumber;
    private final String address;
    private final String postalCode;
    private final String traceId;

    public UserInformation(String nationalCode, String phoneNumber, String address, String postalCode, String traceId
    ) {
        this.nationalCode = nationalCode;
        this.phoneNumber = phoneNumber;
        this.address = address;
        this.postalCode = postalCode;
        this.traceId = traceId;
    }

    public String getAddress() {
        return address;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getTraceId() {
        return traceId;
    }

    @Override
    public String toString() {
        // Prints one field per line as name= value, with postalCode before address, unlike the
        // constructor order; a null field appears as the text null.
        return "nationalCode= " + nationalCode + '\n' +
                "phoneNumber= " + phoneNumber + '\n' +
                "postalCode= " + postalCode + '\n' +
                "address= " + address + '\n' +
                "traceId= " + traceId;
    }
}
