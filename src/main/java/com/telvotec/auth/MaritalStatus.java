package com.telvotec.auth;

/**
 * The only two values PersonalInfo.maritalStatus can hold besides null.
 */
public enum MaritalStatus {
    MARRIED,
    SINGLE
}
