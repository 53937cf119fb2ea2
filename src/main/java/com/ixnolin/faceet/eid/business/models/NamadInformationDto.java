package com.ixnolin.faceet.eid.business.models;

import com.telvotec.auth.RegexPatterns;
import com.ixnolin.faceet.eid.business.exceptions.ValidationException;

/**
 * dto for namad enrollment
 */
public final class NamadInformationDto {

    /**
     * Fields are final and set once, so values passed to validate stay the values later sent for
     * enrollment.
     */
    private final String persianFirstName;
    private final String persianLastName;
    private final String persianFatherName;
    private final String email;
    private final String shahabCode;
    private final String address;
    private final String phoneNumber;
    private final String nationalCode;

    /**
     * default constructor
     *
     * @param persianFirstName  user's persian first name
     * @param persianLastName   user's persian last name
     * @param persianFatherName user's persian father name
     * @param email             user's email
     * @param shahabCode        user's shahab code
     * @param address           user's address
     * @param phoneNumber       user's phone number
     * @param nationalCode      user's national code
     */
    public NamadInformationDto(String persianFirstName,
                               String persianLastName,
                               String persianFatherName,
                               String email,
                               String shahabCode,
                               String address,
                               String phoneNumber,
                               String nationalCode) {
        this.persianFirstName = persianFirstName;
        this.persianLastName = persianLastName;
        this.persianFatherName = persianFatherName;
        this.email = email;
        this.shahabCode = shahabCode;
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
     * getter for user's persian father name
     *
     * @return user's persian father name
     */
    public String getPersianFatherName() {
        return persianFatherName;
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
     * getter for user's shahab code
     *
     * @return user's shahab code
     */
    public String getShahabCode() {
        return shahabCode;
    }

    /**
     * validates enroll data
     *
     * @throws ValidationException in case of any validation error
     */
    public void validate() throws ValidationException {
        // Unlike the Etemad form, first and last names are required here: null fails before the
        // pattern check runs.
        if (persianFirstName == null)
            throw new ValidationException("first name required");
        // An empty or blank first name is not null, so it reaches the pattern and passes or fails
        // on that alone.
        if (!RegexPatterns.PERSIAN_NAME.matcher(persianFirstName).matches())
            throw new ValidationException("first name should be persian");
        if (persianLastName == null)
            throw new ValidationException("last name required");
        if (!RegexPatterns.PERSIAN_NAME.matcher(persianLastName).matches())
            throw new ValidationException("last name should be persian");
        // Father name is optional: null or blank skips the pattern check, as for names in the
        // Etemad form.
        if (persianFatherName != null && !persianFatherName.trim().isEmpty()) {
            if (!RegexPatterns.PERSIAN_NAME.matcher(persianFatherName).matches())
                throw new ValidationException("father name should be persian");
        }
        // Shahab code must be non-null, but its content is not checked, so an empty string passes.
        if (shahabCode == null)
            throw new ValidationException("shahab code required");
    }
}
