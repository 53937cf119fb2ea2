/*
 * Re-evaluates the ticket fragment's submit state after each completed edit; the other two hooks
 * are empty.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-evaluates the submit state after every text change
 */
public final class TicketTextWatcher implements TextWatcher {
    public final TicketFragment fragment;

    public TicketTextWatcher(TicketFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once the Editable holds the new text, so the fragment reads final values.
        fragment.updateSubmitState();
    }
}
