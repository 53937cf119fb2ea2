// Stand-in for the vendor face detector (com.ixnolin.mediapipe, model-driven, not in the tree): error callback.
package com.ixnolin.mediapipe.core;

public interface ErrorListener {
    void onError(Exception e);
}
