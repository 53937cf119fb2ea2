package com.faceet;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class NationalCodeAndSerialNotMatchException extends BaseException {
    public NationalCodeAndSerialNotMatchException() {
        // Marked as fit to show the user; its error code is 13.
        super("National code and serial number do not match", 13);
        eligibleToShowToUser = true;
    }
}
