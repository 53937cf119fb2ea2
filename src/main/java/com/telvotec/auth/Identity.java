package com.telvotec.auth;

/**
 * The national card's identity, with the server's ids when it came from a card scan.
 */
public final class Identity {
    public final String nationalCode;
    public final String serial;
    public final String birthDate;
    public final String userId;
    public final String requestId;
    public final String trackingCode;

    /**
     * Leaves userId, requestId and trackingCode null.
     */
    public Identity(String nationalCode, String serial, String birthDate) {
        this(nationalCode, serial, birthDate, null, null, null);
    }

    public Identity(String nationalCode, String serial, String birthDate, String userId, String requestId, String trackingCode) {
        this.nationalCode = nationalCode;
        this.serial = serial;
        this.birthDate = birthDate;
        this.userId = userId;
        this.requestId = requestId;
        this.trackingCode = trackingCode;
    }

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
}
