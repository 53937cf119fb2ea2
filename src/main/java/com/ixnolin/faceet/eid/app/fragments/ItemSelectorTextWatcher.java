/*
 * Listens to the item selector's search box. After every edit it shows the clear button only while
 * the box has text, normalizes the text for search, and passes it to the fragment's filterItems.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.telvotec.auth.TextNormalizer;

public final class ItemSelectorTextWatcher implements TextWatcher {
    public final ItemSelectorFragment fragment;

    public ItemSelectorTextWatcher(ItemSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
        //ignore this event
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //ignore this event
    }

    @Override
    public void afterTextChanged(Editable edt) {
        // INVISIBLE rather than GONE keeps the button's space in the layout. Filtering below still
        // runs when the box is emptied.
        if (edt.length() == 0) {
            fragment.searchClearButton.setVisibility(View.INVISIBLE);
        } else {
            fragment.searchClearButton.setVisibility(View.VISIBLE);
        }

        String pattern = TextNormalizer.normalizeForSearch(edt.toString());

        fragment.filterItems(pattern);
    }
}
