/*
 * NetworkException carrying a fixed message for an invalid state code.
 */
package com.telvotec.auth;

public final class InvalidStateCodeException extends NetworkException {

    public InvalidStateCodeException() {
        super("State code is invalid");
    }
}
