/*
 * Enables the zip code inquiry button exactly when the zip field holds ten characters, checked in
 * onTextChanged rather than afterTextChanged.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher for knowing the zip code field value
 */

public final class UserInfoTextWatcher implements TextWatcher {
    public final UserInformationFragment fragment;

    public UserInfoTextWatcher(UserInformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Only an exact length enables the button: 9 or 11 characters both disable it, and digits
        // are not checked.
        boolean validEnough = charSequence.length() == 10;
        fragment.zipCodeInquiryButton.setEnabled(validEnough);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
