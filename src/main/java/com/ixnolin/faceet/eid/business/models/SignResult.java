/*
 * Immutable pair of signed outputs; the constructor takes the national-code variant first and the
 * plain signed text second, so callers must keep that argument order.
 */
package com.ixnolin.faceet.eid.business.models;

/**
 * bean object contains signed Text and signedTextWithNationalCode
 */
public class SignResult {
    private final String signedTextWithNationalCode;
    private final String signedText;

    public SignResult(String signedTextWithNationalCode, String signedText) {
        this.signedTextWithNationalCode = signedTextWithNationalCode;
        this.signedText = signedText;
    }

    public String getSignedText() {
        return signedText;
    }

    public String getSignedTextWithNationalCode() {
        return signedTextWithNationalCode;
    }
}
