package com.ixnolin.faceet.eid.app.custom_views;

/**
 * Drawing events of a DrawerView; each has an empty default.
 */
public interface DrawerListener {
    /**
     * Fires on the first stroke after creation or after a clear.
     */
    default void onDrawStarted() {
    }

    default void onCleared() {
    }
}
