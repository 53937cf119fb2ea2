package com.telvotec.auth;

import androidx.annotation.StringRes;

import com.ixnolin.faceet.eid.R;

/**
 * Address type written into the certificate request.
 */
public enum CertificateParams {
    /**
     * registerUser sends name(), so renaming a constant changes the value sent to the server.
     */
    HOME(R.string.home),
    OFFICE(R.string.office),
    CENTRAL_OFFICE(R.string.central_office),
    WORKSHOP(R.string.workshop),
    FACTORY(R.string.factory),
    TEMPORARY(R.string.temporary);

    @StringRes
    public final int titleRes;

    CertificateParams(@StringRes int titleRes) {
        this.titleRes = titleRes;
    }
}
