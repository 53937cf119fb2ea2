// Stand-in for the vendor face detector (com.ixnolin.mediapipe, model-driven, not in the tree): one detected face.
package com.ixnolin.mediapipe.detection.models;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

public final class Face {
    private final RectF relativeCoordinate;
    private final List<PointF> relativeKeyPoints;

    public Face(RectF relativeCoordinate, List<PointF> relativeKeyPoints) {
        this.relativeCoordinate = relativeCoordinate;
        this.relativeKeyPoints = relativeKeyPoints;
    }

    /** Face box, each side a share (0..1) of the image width or height. */
    public RectF getRelativeCoordinate() {
        return relativeCoordinate;
    }

    /** Right eye, left eye, nose, as shares of the image width and height. */
    public List<PointF> getRelativeKeyPoints() {
        return relativeKeyPoints;
    }
}
