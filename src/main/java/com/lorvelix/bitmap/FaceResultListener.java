package com.lorvelix.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface FaceResultListener {
  /**
   * Takes a list, so a single bitmap can report several faces at once.
   */
  void onFaceDetected(ArrayList<DetectedFace> faces, Bitmap bitmap);
}
