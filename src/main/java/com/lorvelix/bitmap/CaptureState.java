package com.lorvelix.bitmap;

/**
 * Capture steps in the order they follow.
 */
public enum CaptureState {
  /**
   * Declaration order is the step order, so ordinal comparisons follow the sequence.
   */
  BEFORE_START,
  PRE_CAPTURE_START,
  CAPTURE_START,
  PRE_CAPTURE_END,
  CAPTURE_END,
  FINISHED
}
