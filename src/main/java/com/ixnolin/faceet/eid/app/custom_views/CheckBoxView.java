package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.ixnolin.faceet.eid.R;

/**
 * Check box that can be marked in error until it is checked.
 */
public final class CheckBoxView extends AppCompatCheckBox {

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The red tint stays until refreshState is called; checking the box does not clear it.
     */
    public void showError() {
        CompoundButtonCompat.setButtonTintList(this, AppCompatResources.getColorStateList(getContext(), R.color.faceet_red));
    }

    /**
     * Sets the tint from the current checked state.
     */
    public void refreshState() {
        CompoundButtonCompat.setButtonTintList(this, AppCompatResources.getColorStateList(getContext(),
                isChecked() ? R.color.check_box_color : R.color.check_box_normal_color));
    }
}
