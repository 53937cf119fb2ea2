/*
 * Reported by CityInfoObserver when a call fails with an InterruptedIOException, such as a
 * timeout.
 */
package com.telvotec.auth;

public final class RequestTimeoutException extends NetworkException {
    public RequestTimeoutException() {
        super("Request timed out");
    }
}
