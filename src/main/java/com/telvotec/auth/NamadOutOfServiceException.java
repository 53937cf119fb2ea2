/*
 * NetworkException with a fixed message saying NAMAD is out of service.
 */
package com.telvotec.auth;

public final class NamadOutOfServiceException extends NetworkException {

    public NamadOutOfServiceException() {
        super("Namad is out of service.");
    }
}
