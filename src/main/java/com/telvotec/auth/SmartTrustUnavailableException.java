/*
 * NetworkException subtype with a fixed message saying Smart trust is out of service.
 */
package com.telvotec.auth;

public final class SmartTrustUnavailableException extends NetworkException {
    public SmartTrustUnavailableException(){
        super("Smart trust is out of service.");
    }
}
