package com.telvotec.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NationalCodeValidatorTest {

    @Test
    public void acceptsACodeWhoseCheckDigitMatches() {
        assertTrue(NationalCodeValidator.isValidNationalCode("0012345679"));
    }

    @Test
    public void rejectsWrongCheckDigitRepeatedDigitsAndNonDigits() {
        assertFalse(NationalCodeValidator.isValidNationalCode("0012345678"));
        // Refused for repeating one digit, a case held apart from a wrong check digit.
        assertFalse(NationalCodeValidator.isValidNationalCode("1111111111"));
        assertFalse(NationalCodeValidator.isValidNationalCode("00123456a9"));
    }
}
