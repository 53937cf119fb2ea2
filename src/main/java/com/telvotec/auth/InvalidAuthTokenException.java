/*
 * NetworkException subtype with a fixed message saying the authentication token is invalid.
 */
package com.telvotec.auth;

public final class InvalidAuthTokenException extends NetworkException {
    public InvalidAuthTokenException() {
        super("Authentication token is invalid.");
    }
}
