package com.lorvelix.bitmap;

import android.graphics.Bitmap;

public final class FrameData {
  public final Bitmap bitmap;
  public final int rotation;

  public FrameData(Bitmap bitmap, int rotation) {
    this.bitmap = bitmap;
    // The rotation is stored beside the bitmap, whose pixels are kept as given rather than turned.
    this.rotation = rotation;
  }
}
