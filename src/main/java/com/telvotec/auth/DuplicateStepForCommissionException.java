package com.telvotec.auth;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

/**
 * Signals a step already done under the commission token; 8 is its code.
 */
public final class DuplicateStepForCommissionException extends BaseException {

    /**
     * Message and code 8 are fixed.
     */
    public DuplicateStepForCommissionException() {
        super("duplicate step for commission token", 8);
    }
}
