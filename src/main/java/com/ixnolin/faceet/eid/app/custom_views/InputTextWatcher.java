/*
 * Watches the edit field of one InputTextView. After each change it fades the title out when the
 * field is empty and in otherwise, and it leaves error mode on the first edit made while an error
 * is shown.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.text.Editable;
import android.text.TextWatcher;

public final class InputTextWatcher implements TextWatcher {

    public final InputTextView inputTextView;

    public InputTextWatcher(InputTextView inputTextView) {
        this.inputTextView = inputTextView;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The animation targets an alpha of 0 or 1 from the current value, so repeated edits that
        // keep the text non-empty leave the title fully visible.
        if (editable.length() == 0)
            inputTextView.titleView.animate().alpha(0).setDuration(inputTextView.titleFadeOutDuration);
        else
            inputTextView.titleView.animate().alpha(1).setDuration(inputTextView.titleFadeInDuration);
        if (inputTextView.inErrorMode) {
            inputTextView.clearError();
            // Focus is dropped and then requested again on the InputTextView after the error
            // stroke is removed.
            inputTextView.clearFocus();
            inputTextView.requestFocus();
        }
    }
}
