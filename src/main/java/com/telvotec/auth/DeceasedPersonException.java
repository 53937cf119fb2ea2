/*
 * Error for a person reported as dead, with its own message in ErrorStringMapper.
 */
package com.telvotec.auth;

public final class DeceasedPersonException extends NetworkException {
    public DeceasedPersonException() {
        super("Person is dead");
    }
}
