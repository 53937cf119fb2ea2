package com.lorvelix.bitmap;

/**
 * Capture steps in the order they follow; the detector and the result handler switch on the
 * ordinal, so the order must stay.
 */
public enum CaptureState {
  BEFORE_START,
  PRE_CAPTURE_START,
  CAPTURE_START,
  PRE_CAPTURE_END,
  CAPTURE_END,
  FINISHED
}
