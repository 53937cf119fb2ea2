/*
 * An auto-complete field that offers suggestions even with no text typed. enoughToFilter always
 * returns true, and a short tap clears the text and filters on an empty string. This lets the
 * adapter show its full list. Normal touch handling still runs after the tap check for every
 * event.
 */
package com.melvomex.eid.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * displays all results in spinner
 */
public class InstantAutoComplete extends AppCompatAutoCompleteTextView {
    public InstantAutoComplete(Context context) {
        super(context);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Time from finger down to this event. An ACTION_UP under 200 ms counts as a tap, so a
        // down at 1000 and an up at 1150 give 150 and clear the field.
        long wasInTapTime = event.getEventTime() - event.getDownTime();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (wasInTapTime < 200) {
                setText("");
                // Without an adapter there is nothing to filter, so only the text is cleared.
                if (getAdapter() != null) {
                    performFiltering("", 0);
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
