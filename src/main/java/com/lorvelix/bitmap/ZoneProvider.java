package com.lorvelix.bitmap;

import com.ixnolin.faceet.core.business.models.Mode;

/**
 * Face-area zones {low, high} as a share of the frame, from far to near; a fresh array on each
 * call, since the detector shifts the first zone in place.
 */
public final class ZoneProvider {
  private ZoneProvider() {
  }

  public static float[][] getZones(Mode mode) {
    if (mode == Mode.MODE_2D) {
      return new float[][]{{0.2f, 0.45f}};
    }
    // Neighbouring zones share a bound. For example, 0.3 ends the first zone and starts the
    // second.
    return new float[][]{{0.15f, 0.3f}, {0.3f, 0.45f}, {0.45f, 0.6f}};
  }
}
