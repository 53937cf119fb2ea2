/*
 * Defines a button that can swap its label for a spinning CircularProgressDrawable. The text field
 * holds the label while the displayed text is blanked, so the label can be put back when progress
 * ends. A ProgressLayoutListener sizes the spinner once the button has a height. The label and the
 * progress flag are saved in a Bundle and re-applied through setInProgress on restore.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.ixnolin.faceet.eid.R;

final public class ProgressButtonView extends AppCompatButton {

    public final CircularProgressDrawable progressDrawable;
    /**
     * The label to show when not in progress; while in progress it can differ from the blank text
     * on screen.
     */
    public String text;
    public boolean inProgress = false;

    public ProgressButtonView(Context context) {
        this(context, null);
    }

    public ProgressButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressDrawable = new CircularProgressDrawable(context);
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.ProgressButtonView, defStyleAttr, 0);
        try {
            // Captures the label from XML before anything else changes the displayed text.
            text = getText().toString();
            // The spinner colour defaults to the white colour resource when progressColor is not
            // set.
            int progressColor = typedArray.getColor(R.styleable.ProgressButtonView_progressColor, getResources().getColor(R.color.white));
            int progressDrawableStyle = typedArray.getInteger(R.styleable.ProgressButtonView_progressStyle, CircularProgressDrawable.LARGE);
            // A style value of 1 selects LARGE; any other value leaves the drawable's own style.
            if (progressDrawableStyle == 1)
                progressDrawable.setStyle(CircularProgressDrawable.LARGE);
            // The cast calls TextView.setText(CharSequence) rather than this class's
            // setText(String) overload, so the stored label is not reassigned.
            setText((CharSequence) text);
            // SRC_IN paints the spinner's strokes in the chosen colour and keeps their shape.
            progressDrawable.setColorFilter(new PorterDuffColorFilter(progressColor, PorterDuff.Mode.SRC_IN));
        } finally {
            typedArray.recycle();
        }
        ViewTreeObserver observer = getViewTreeObserver();
        // The spinner cannot be sized until the button has been laid out, so sizing is deferred to
        // a layout listener.
        observer.addOnGlobalLayoutListener(new ProgressLayoutListener(this));
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            text = bundle.getString("text");
            inProgress = bundle.getBoolean("inProgress");
            // Re-applies the restored flag so the text, spinner, clickability and animation all
            // match it.
            setInProgress(inProgress);
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putString("text", text);
        bundle.putBoolean("inProgress", inProgress);
        return bundle;
    }

    /**
     * setCompoundDrawablesRelative uses the drawable's existing bounds, so the spinner shows only
     * after ProgressLayoutListener has set them. While in progress the button is blank and cannot
     * be clicked.
     */
    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
        if (inProgress) {
            setText((CharSequence) "");
            setCompoundDrawablesRelative(null, progressDrawable, null, null);
            setClickable(false);
            progressDrawable.start();
        } else {
            setText((CharSequence) text);
            setCompoundDrawablesRelative(null, null, null, null);
            setClickable(true);
            progressDrawable.stop();
        }
    }

    /**
     * Calls that pass a String reach this overload. While in progress the label is only stored,
     * and it appears when setInProgress(false) runs.
     */
    public void setText(String text) {
        this.text = text;
        if (!inProgress)
            setText((CharSequence) text);
    }
}
