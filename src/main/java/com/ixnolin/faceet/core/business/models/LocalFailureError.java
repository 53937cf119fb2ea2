package com.ixnolin.faceet.core.business.models;

/**
 * Local causes of a failed liveness check, in tip priority order (the natural order of the
 * PriorityQueue they travel in).
 */
public enum LocalFailureError {
    /**
     * Declaration order is the priority, so reordering the constants changes which tip is shown
     * first.
     */
    LENS,
    MOVE_CLOSE,
    OUT_OF_FRAME_3D,
    OUT_OF_FRAME_2D,
    SENSOR,
    SOUND
}
