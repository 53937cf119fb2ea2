package com.ixnolin.faceet.eid.business.models;

/**
 * Kind of device the SDK build runs on.
 */
public enum DeviceType {
    SMARTPHONE,
    CASHLESS
}
