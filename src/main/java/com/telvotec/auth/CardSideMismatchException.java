/*
 * NetworkException subtype with a fixed message about a front/rear card mismatch.
 */
package com.telvotec.auth;

public final class CardSideMismatchException extends NetworkException {
    public CardSideMismatchException() {
        super("Error in matching the front and rear of ID card");
    }
}
