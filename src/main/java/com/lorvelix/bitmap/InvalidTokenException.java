package com.lorvelix.bitmap;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class InvalidTokenException extends BaseException {
  public InvalidTokenException() {
    // Message and code are fixed, and no cause is attached.
    super("Invalid commission token", 16);
  }
}
