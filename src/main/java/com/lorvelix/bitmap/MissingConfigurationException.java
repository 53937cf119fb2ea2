package com.lorvelix.bitmap;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

/**
 * The configuration is absent or its licence is refused.
 */
public final class MissingConfigurationException extends BaseException {
  public MissingConfigurationException() {
    super("Configuration is missing or its license is not valid", 2);
    // The flag marks this message as one that may be shown to the user.
    eligibleToShowToUser = true;
  }
}
