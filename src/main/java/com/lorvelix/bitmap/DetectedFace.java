package com.lorvelix.bitmap;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * A face in frame pixels; area is the box's share of the frame; key points 0 and 1 are the eyes,
 * 2 the nose.
 */
public final class DetectedFace {
  public final RectF box;
  /**
   * A share of the frame, so it lies between 0 and 1 while the box stays inside the frame.
   */
  public final float area;
  public final List<PointF> keyPoints;

  public DetectedFace(RectF box, float area, List<PointF> keyPoints) {
    this.box = box;
    this.area = area;
    this.keyPoints = keyPoints;
  }
}
