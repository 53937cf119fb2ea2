/*
 * Enables the phone number submit button only while the input holds at least ten characters,
 * checked after every edit.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher so that we know phone number format is correct
 */
public final class PhoneNumberTextWatcher implements TextWatcher {
    public final PhoneNumberFragment fragment;

    public PhoneNumberTextWatcher(PhoneNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only the length is checked, read from the field rather than the argument. Nine
        // characters disable the button and ten or more enable it.
        fragment.submitButton.setEnabled(fragment.phoneInput.getText().length() >= 10);
    }
}
