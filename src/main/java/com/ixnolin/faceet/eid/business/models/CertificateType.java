package com.ixnolin.faceet.eid.business.models;

/**
 * The two certificates the SDK enrols and signs with.
 */
public enum CertificateType {
    /**
     * Sent as the CERTIFICATE_TYPE extra, which EIDEnrollActivity reads back as a Serializable.
     */
    NAMAD,
    ETEMAD
}
