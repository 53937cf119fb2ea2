package com.lorvelix.bitmap;

/**
 * Position of the face against the oval, as the result handler reports it and the recorder
 * screen shows it.
 */
public enum FaceStatus {
  AWAY,
  NOT_FOUND,
  NOT_CENTERED,
  NOT_TOO_CLOSE,
  TOO_FAR,
  NOT_LOOKING,
  READY,
  NEED_STEADY,
  UNKNOWN
}
