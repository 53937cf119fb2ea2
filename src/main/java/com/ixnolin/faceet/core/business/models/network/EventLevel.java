package com.ixnolin.faceet.core.business.models.network;

/**
 * Client logging level
 * The DEBUG, INFO, WARN, ERROR.
 */
public enum EventLevel {
    /**
     * Gson writes these by constant name, so renaming a constant changes the value sent.
     */
    DEBUG,
    INFO,
    WARN,
    ERROR
}
