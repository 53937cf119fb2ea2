/*
 * BaseException with code 2 and a fixed configuration message, marked as eligible to show to the
 * user.
 */
package com.telvotec.auth;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

@SuppressWarnings("WeakerAccess")
public final class ConfigurationException extends BaseException {
    public ConfigurationException() {
        super("Configuration does not set or is invalid", 2);
        eligibleToShowToUser = true;
    }
}
