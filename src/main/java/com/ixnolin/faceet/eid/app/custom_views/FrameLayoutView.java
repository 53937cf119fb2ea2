package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.ixnolin.faceet.eid.R;

/**
 * Frame whose border turns red while its content is in error.
 */
public final class FrameLayoutView extends FrameLayout {

    public FrameLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showError() {
        GradientDrawable border = new GradientDrawable();
        // The stroke is one dp, truncated to whole pixels.
        border.setStroke((int) getResources().getDisplayMetrics().density, ContextCompat.getColor(getContext(), R.color.faceet_red));
        setBackground(border);
    }

    public void clearError() {
        // This removes any background, not only the error border.
        setBackground(null);
    }
}
