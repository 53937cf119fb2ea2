/*
 * Shows a read-only label and value pair. It inflates a layout whose first two children are the
 * title and the value, and it takes the title from the field_title attribute. The title text gets
 * a colon suffix, and the value is shown as given.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixnolin.faceet.eid.R;

final public class ReadonlyTextView extends ConstraintLayout {

    public final AppCompatTextView titleView;
    public final AppCompatTextView valueView;

    public ReadonlyTextView(Context context) {
        this(context, null);
    }

    public ReadonlyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadonlyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ReadonlyTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the title and value views are read by child index 0 and 1.
        inflater.inflate(R.layout.readonly_text_view, this, true);
        titleView = (AppCompatTextView) getChildAt(0);
        valueView = (AppCompatTextView) getChildAt(1);
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.ReadonlyTextView, defStyleAttr, defStyleRes);
        try {
            // When field_title is absent, this is null and setTitle shows no title.
            String titleText = typedArray.getString(R.styleable.ReadonlyTextView_field_title);
            setTitle(titleText);
        } finally {
            typedArray.recycle();
        }

    }

    /**
     * A non-null title gets a " : " suffix; for example, "Name" becomes "Name : ".
     */
    public void setTitle(String title) {
        // A null title shows no title.
        titleView.setText(title == null ? "" : title + " : ");
    }

    public void setValue(String text) {
        valueView.setText(text);
    }
}
