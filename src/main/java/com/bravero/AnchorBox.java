package com.bravero;

public final class AnchorBox {
    public final float xCenter;
    public final float yCenter;
    public final float w;
    public final float h;

    /**
     * Stores the four values as given; nothing is checked or normalised.
     */
    public AnchorBox(float xCenter, float yCenter, float w, float h) {
        this.xCenter = xCenter;
        this.yCenter = yCenter;
        this.w = w;
        this.h = h;
    }
}
