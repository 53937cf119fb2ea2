package com.lorvelix.bitmap;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

/**
 * Carries error code 14 to BaseException.
 */
public final class CertificatePinningException extends BaseException {
  public CertificatePinningException() {
    super("Certificate pinning failure!", 14);
  }
}
