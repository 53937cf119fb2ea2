package com.lorvelix.bitmap;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class DetectionException extends BaseException {
  public DetectionException(String message, Throwable cause) {
    // Always code 8. The underlying failure is kept as the cause.
    super(message, cause, 8);
  }
}
