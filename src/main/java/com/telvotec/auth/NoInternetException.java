/*
 * NetworkException subtype with a fixed message saying there is no internet connection.
 */
package com.telvotec.auth;

@SuppressWarnings("WeakerAccess")
public final class NoInternetException extends NetworkException {
    public NoInternetException() {
        super("No internet connection");
    }
}
