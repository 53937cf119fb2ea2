package com.liveness;

/**
 * A two-state verdict with no unknown value, so every result must be one of these two.
 */
public enum PositionStatus {
    GOOD,
    BAD
}
