package com.ixnolin.faceet.core.business.models;

/**
 * This class contains possible state of sdk
 */
public enum State {
    /**
     * ordinal() follows this declaration order, so inserting a value shifts every later ordinal.
     */
    START_ANALYZE,
    START_LIVENESS,
    RECEIVE_LIVENESS_RESULT,
    START_AUTHENTICATION,
    RECEIVE_AUTHENTICATION_RESULT
}
