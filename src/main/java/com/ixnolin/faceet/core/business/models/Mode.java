package com.ixnolin.faceet.core.business.models;

/**
 * Sdk Mode, contains liveness mode
 */
public enum Mode {
    /**
     * Declaration order fixes ordinal(), so reordering changes any stored or compared ordinal.
     */
    MODE_2D,
    MODE_3D
}
