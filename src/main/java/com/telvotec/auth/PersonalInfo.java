package com.telvotec.auth;

/**
 * What the user entered on the user information screen.
 */
public final class PersonalInfo {
    public final String firstName;
    public final String lastName;
    public final String fatherName;
    public final String email;
    public final String zipCode;
    public final String address;
    public final String landlineNumber;
    public final MaritalStatus maritalStatus;

    /**
     * Nothing is validated or normalized here; callers apply RegexPatterns and TextNormalizer.
     * Seven of the eight arguments are Strings, so a swapped pair still compiles.
     */
    public PersonalInfo(String firstName, String lastName, String fatherName, String email, String zipCode,
                        String address, String landlineNumber, MaritalStatus maritalStatus) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.fatherName = fatherName;
        this.email = email;
        this.zipCode = zipCode;
        this.address = address;
        this.landlineNumber = landlineNumber;
        this.maritalStatus = maritalStatus;
    }
}
