package com.ixnolin.faceet.core.app.custom_views;

import android.graphics.Bitmap;

/**
 * Receives each analysed camera frame with its rotation.
 */
public interface PreviewListener {
    /**
     * Rotation comes with each frame rather than being fixed, so it may differ between frames.
     */
    void onFrame(Bitmap frame, int rotationDegrees);
}
