package com.faceet;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class CivilRegistrationOutOfServiceException extends BaseException {
    public CivilRegistrationOutOfServiceException() {
        // Marked as fit to show the user; its error code is 15.
        super("Civil registration is out of service", 15);
        eligibleToShowToUser = true;
    }
}
