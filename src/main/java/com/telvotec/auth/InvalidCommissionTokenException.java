/*
 * BaseException, not a NetworkException, carrying code 7 and a fixed message about an invalid
 * commission token.
 */
package com.telvotec.auth;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

public final class InvalidCommissionTokenException extends BaseException {
    public InvalidCommissionTokenException() {
        super("commission token is not valid", 7);
    }
}
