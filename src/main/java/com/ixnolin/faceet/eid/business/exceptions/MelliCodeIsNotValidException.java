/*
 * Exception with code -1 and a fixed message. Other exceptions share that code, so only the type
 * tells them apart.
 */
package com.ixnolin.faceet.eid.business.exceptions;

public class MelliCodeIsNotValidException extends BaseException {
    private static final int CODE = -1;
    private static final String MESSAGE = "Melli code is wrong";

    public MelliCodeIsNotValidException() {
        super(MESSAGE, CODE);
    }
}
