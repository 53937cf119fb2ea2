/*
 * NetworkException subtype with a fixed message saying certificate issuing failed.
 */
package com.telvotec.auth;

public final class CertificateIssueException extends NetworkException {
    public CertificateIssueException() {
        super("Issue certificate failed");
    }
}
