/*
 * A NetworkException with a fixed message saying civil registration is unavailable.
 */
package com.telvotec.auth;

public final class CivilRegistrationOutOfService extends NetworkException {
    public CivilRegistrationOutOfService() {
        super("Civil registration is out of service.");
    }
}
