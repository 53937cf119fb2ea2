package com.lorvelix.bitmap;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

public final class DuplicateStepException extends BaseException {
  public DuplicateStepException() {
    // Message and code are fixed, and no cause is attached.
    super("Duplicate step for commission", 17);
  }
}
