package com.lorvelix.bitmap;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Holds the bitmap by reference, so recycling it elsewhere affects this frame.
 */
public final class CapturedFrame {
  public final Bitmap bitmap;
  public final RectF faceBox;

  public CapturedFrame(Bitmap bitmap, RectF faceBox) {
    this.bitmap = bitmap;
    this.faceBox = faceBox;
  }
}
