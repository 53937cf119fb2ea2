package com.lorvelix.bitmap;

/**
 * Result state of a detection request.
 */
public enum DetectionStatus {
  SUCCESS,
  LOADING,
  ERROR
}
