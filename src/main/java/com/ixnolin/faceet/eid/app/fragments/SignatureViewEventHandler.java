/*
 * Implements DrawerListener for the signature screen and holds the fragment reference; it declares
 * no methods of its own.
 */
package com.ixnolin.faceet.eid.app.fragments;

import com.ixnolin.faceet.eid.app.custom_views.DrawerListener;

public final class SignatureViewEventHandler implements DrawerListener {
    public final SignatureFragment fragment;

    public SignatureViewEventHandler(SignatureFragment fragment) {
        this.fragment = fragment;
    }
}
