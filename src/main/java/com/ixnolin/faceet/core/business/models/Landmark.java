package com.ixnolin.faceet.core.business.models;

/**
 * One face key point of a captured frame, in frame pixels.
 */
public final class Landmark {
    /**
     * Both fields are final, so a landmark never changes after construction.
     */
    private final float x;
    private final float y;

    public Landmark(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
