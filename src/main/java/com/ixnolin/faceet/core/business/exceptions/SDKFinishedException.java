/*
 * Extends IOException rather than BaseException, so it carries no code or user-display flag.
 */
package com.ixnolin.faceet.core.business.exceptions;

import java.io.IOException;

public final class SDKFinishedException extends IOException {

    private static final String MESSAGE = "SDK closed with error";

    public SDKFinishedException() {
        super(MESSAGE);
    }
}
