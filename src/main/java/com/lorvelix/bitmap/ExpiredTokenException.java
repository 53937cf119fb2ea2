package com.lorvelix.bitmap;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class ExpiredTokenException extends BaseException {
  public ExpiredTokenException() {
    // Message and code are fixed, and no cause is attached.
    super("Commission token is expired", 18);
  }
}
