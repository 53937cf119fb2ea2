package com.telvotec.auth;

/**
 * Outcome of the customer registration: success goes on to certificate issuance.
 */
public interface ResultCallback {
    /**
     * Called instead of requestIssuance when registration fails.
     */
    void onFailure(NetworkException networkException);

    void requestIssuance();
}
