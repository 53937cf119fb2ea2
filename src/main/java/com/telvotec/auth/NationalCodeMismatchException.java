/*
 * NetworkException subtype with a fixed message saying the national code does not match the
 * commission payer.
 */
package com.telvotec.auth;

public final class NationalCodeMismatchException extends NetworkException {
    public NationalCodeMismatchException(){
        super("The national code does not match the commission payer");
    }
}
