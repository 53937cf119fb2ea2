/*
 * Error for invalid data, mapped to the validation message in ErrorStringMapper.
 */
package com.telvotec.auth;

public final class InvalidDataException extends NetworkException {
    public InvalidDataException() {
        super("Data is invalid.");
    }
}
