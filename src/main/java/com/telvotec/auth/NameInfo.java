package com.telvotec.auth;

/**
 * Names found by the customer-info inquiry.
 */
public final class NameInfo {
    public final String firstName;
    public final String lastName;
    public final String fatherName;

    /**
     * Stored as given; nulls and unnormalized names are not checked here.
     */
    public NameInfo(String firstName, String lastName, String fatherName) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.fatherName = fatherName;
    }
}
