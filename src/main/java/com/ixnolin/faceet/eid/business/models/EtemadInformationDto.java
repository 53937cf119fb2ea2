package com.ixnolin.faceet.eid.business.models;

import com.telvotec.auth.RegexPatterns;
import com.ixnolin.faceet.eid.business.exceptions.ValidationException;

/**
 * dto for etemad enrollment
 */
public final class EtemadInformationDto {

    /**
     * All fields are final and set once in the constructor, so a validated instance keeps the
     * values that passed validation.
     */
    private final String persianFirstName;
    private final String persianLastName;
    private final String email;
    private final String address;
    private final String phoneNumber;
    private final String nationalCode;

    /**
     * default constructor
     *
     * @param persianFirstName user's persian first name
     * @param persianLastName  user's persian last name
     * @param email            user's email
     * @param address          user's address
     * @param phoneNumber      user's phone number
     * @param nationalCode     user's national code
     */
    public EtemadInformationDto(String persianFirstName,
                                String persianLastName,
                                String email,
                                String address,
                                String phoneNumber,
                                String nationalCode) {
        this.persianFirstName = persianFirstName;
        this.persianLastName = persianLastName;
        this.email = email;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.nationalCode = nationalCode;
    }

    /**
     * getter for user's address
     *
     * @return user's address
     */
    public String getAddress() {
        return address;
    }

    /**
     * getter for user's email
     *
     * @return user's email
     */
    public String getEmail() {
        return email;
    }

    /**
     * getter for user's national code
     *
     * @return user's national code
     */
    public String getNationalCode() {
        return nationalCode;
    }

    /**
     * getter for user's persian first name
     *
     * @return user's persian first name
     */
    public String getPersianFirstName() {
        return persianFirstName;
    }

    /**
     * getter for user's persian last name
     *
     * @return user's persian last name
     */
    public String getPersianLastName() {
        return persianLastName;
    }

    /**
     * getter for user's phone number
     *
     * @return user's phone number
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * validates enroll data
     *
     * @throws ValidationException in case of any validation error
     */
    public void validate() throws ValidationException {
        // First name is optional here: null or blank skips the check, so only a non-blank value
        // must match the Persian name pattern.
        if (persianFirstName != null && !persianFirstName.trim().isEmpty()) {
            if (!RegexPatterns.PERSIAN_NAME.matcher(persianFirstName).matches())
                throw new ValidationException("first name should be persian");
        }
        // Last name follows the same rule as the first name; email, address, phone and national
        // code are not checked in this method.
        if (persianLastName != null && !persianLastName.trim().isEmpty()) {
            if (!RegexPatterns.PERSIAN_NAME.matcher(persianLastName).matches())
                throw new ValidationException("last name should be persian");
        }
    }
}
