/*
 * NetworkException subtype with a fixed message saying Shahkar is out of service.
 */
package com.telvotec.auth;

public final class ShahkarUnavailableException extends NetworkException {
    public ShahkarUnavailableException(){
        super("Shahkar is out of service.");
    }
}
