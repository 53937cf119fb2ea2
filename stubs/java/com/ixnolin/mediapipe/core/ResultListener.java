// Stand-in for the vendor face detector (com.ixnolin.mediapipe, model-driven, not in the tree): result callback.
package com.ixnolin.mediapipe.core;

public interface ResultListener {
    void run(Object result);
}
