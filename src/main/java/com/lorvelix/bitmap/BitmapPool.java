package com.lorvelix.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The frames collected during capture, one bucket per zone, kept for the analyzer.
 */
public final class BitmapPool {
  private static BitmapPool INSTANCE;

  public final List<List<CapturedFrame>> buckets;
  public Bitmap spareBitmap;
  public Bitmap cachedBitmap;

  private BitmapPool(int zoneCount) {
    buckets = new ArrayList<>(zoneCount);
    for (int i = 0; i < zoneCount; i++) {
      buckets.add(Collections.synchronizedList(new ArrayList<>()));
    }
  }

  public static synchronized void init(int zoneCount) {
    // Each init replaces the whole pool and drops all collected frames. getInstance returns null
    // before the first init.
    INSTANCE = new BitmapPool(zoneCount);
  }

  public static synchronized BitmapPool getInstance() {
    return INSTANCE;
  }

  public void addToBucket(CapturedFrame frame, int zone) {
    // zone must be below the zoneCount given to init, or get throws IndexOutOfBoundsException.
    buckets.get(zone).add(frame);
  }

  public synchronized void setCachedBitmap(Bitmap bitmap) {
    cachedBitmap = bitmap;
  }
}
