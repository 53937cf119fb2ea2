package com.ixnolin.faceet.core.app.custom_views;

/**
 * A switch over this enum needs a case for each of the four values.
 */
public enum ProgressStatus {
    OK,
    NOT_OK,
    LOADING,
    PENDING
}
