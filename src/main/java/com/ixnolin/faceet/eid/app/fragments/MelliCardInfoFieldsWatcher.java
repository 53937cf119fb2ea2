/*
 * Refreshes the year, month and day inputs together after any edit to a watched field; the before
 * and during hooks do nothing.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * date fields watcher, refreshes all date fields after every text change
 */
public final class MelliCardInfoFieldsWatcher implements TextWatcher {
    public final MelliCardInformationFragment fragment;

    public MelliCardInfoFieldsWatcher(MelliCardInformationFragment fragment) {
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
        // All three are refreshed whichever field changed, so one instance can be attached to
        // every date field.
        fragment.yearInput.refreshState();
        fragment.monthInput.refreshState();
        fragment.dayInput.refreshState();
    }
}
