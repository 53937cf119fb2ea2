/*
 * Error raised for a rooted device, carrying code 12 and marked as fit to show the user.
 */
package com.ixnolin.faceet.core.business.exceptions;

public final class DeviceRootedException extends BaseException{
    private static final String MESSAGE = "Device is rooted";
    private static final int CODE = 12;

    public DeviceRootedException() {
        super(MESSAGE, CODE);
        eligibleToShowToUser = true;
    }
}
