package com.ixnolin.faceet.eid.business.models;

/**
 * Service the flow runs for; sent as the X-Service-Type header.
 */
public enum ServiceType {
    AUTHENTICATION,
    DEFINE_CUSTOMER_WITH_ETEMAD_CERTIFICATE,
    ISSUE_SMART_TRUST_CERTIFICATE,
    ISSUE_NAMAD_CERTIFICATE
}
