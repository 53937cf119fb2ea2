/*
 * Exception with code 4 and a fixed message, flagged as eligible to show to the user.
 */
package com.ixnolin.faceet.eid.business.exceptions;

final public class DeviceRootedException extends BaseException {
    private static final int CODE = 4;
    private static final String MESSAGE = "Device is rooted";

    public DeviceRootedException() {
        super(MESSAGE, CODE);
        eligibleToShowToUser = true;
    }
}
