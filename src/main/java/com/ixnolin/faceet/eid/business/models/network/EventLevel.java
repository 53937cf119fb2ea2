package com.ixnolin.faceet.eid.business.models.network;

/**
 * level of events
 */
public enum EventLevel {
    /**
     * Four levels in increasing severity; the enum order follows that.
     */
    DEBUG,
    INFO,
    WARN,
    ERROR
}
