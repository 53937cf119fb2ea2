package com.ixnolin.faceet.core.app.custom_views;

import android.graphics.RectF;

public interface OvalSizeChangedListener {
    /**
     * Receives the oval's new bounds as a RectF each time its size changes.
     */
    void onSizeChanged(RectF ovalBounds);
}
