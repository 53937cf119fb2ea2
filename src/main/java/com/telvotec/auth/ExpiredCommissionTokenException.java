/*
 * Reported by CommissionErrorInterceptor when the server says the commission token has expired; it
 * passes code 9 to BaseException.
 */
package com.telvotec.auth;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

public final class ExpiredCommissionTokenException extends BaseException {

    public ExpiredCommissionTokenException() {
        super("commission token expired", 9);
    }
}
