package com.lorvelix.bitmap;

import android.graphics.RectF;

/**
 * The oval in frame coordinates; firstZone while the oval keeps its initial size.
 */
public final class FaceTarget {
  public final RectF box;
  /**
   * False once the oval has changed from its initial size.
   */
  public final boolean firstZone;

  public FaceTarget(RectF box, boolean firstZone) {
    this.box = box;
    this.firstZone = firstZone;
  }
}
