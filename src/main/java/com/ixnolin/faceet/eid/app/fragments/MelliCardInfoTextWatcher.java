/*
 * Forwards each completed edit to the card information fragment's updateSubmitState, so the submit
 * control follows the current input; only afterTextChanged does work.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-evaluates the submit state after every text change
 */
public final class MelliCardInfoTextWatcher implements TextWatcher {
    public final MelliCardInformationFragment fragment;

    public MelliCardInfoTextWatcher(MelliCardInformationFragment fragment) {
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
        // Runs after the Editable already holds the new text, so the fragment sees the final
        // values.
        fragment.updateSubmitState();
    }
}
