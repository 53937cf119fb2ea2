package com.lorvelix.bitmap;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

/**
 * The camera resolution is too low for the capture.
 */
public final class FaceTooSmallException extends BaseException {
  public FaceTooSmallException() {
    // Code 7 is fixed. Unlike MissingConfigurationException, this constructor does not set
    // eligibleToShowToUser.
    super("Camera resolution is too low", 7);
  }
}
