/*
 * NetworkException subtype with a fixed message saying the ID card was not detected.
 */
package com.telvotec.auth;

public final class CardNotDetectedException extends NetworkException {
    public CardNotDetectedException() {
        super("ID card has not been detected");
    }
}
