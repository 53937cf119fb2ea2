/*
 * Builds a labelled text field: it inflates a layout whose first child is a title label and whose
 * second is an edit field, then applies XML attributes to the edit field. Most setters and
 * overrides forward to the edit field, so enabled, focusable, click and text state live there
 * rather than on this container. The inErrorMode flag and the edit field's border colour change
 * together, and showError and clearError skip calls that would not change the state.
 * InputTextWatcher reads the public fields to fade the title in or out and to leave error mode
 * when the user edits. State is saved in a Bundle and read back under the same keys.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixnolin.faceet.eid.R;

final public class InputTextView extends ConstraintLayout {

    /**
     * Both durations are read once from integer resources and are used only by InputTextWatcher
     * when it animates the title's alpha.
     */
    public final int titleFadeInDuration;
    public final int titleFadeOutDuration;
    public final AppCompatTextView titleView;
    public final AppCompatEditText editText;
    /**
     * Mirrors the border colour: true while the error stroke is drawn. InputTextWatcher reads it
     * to decide whether an edit should clear the error.
     */
    public boolean inErrorMode;

    public InputTextView(Context context) {
        this(context, null);
    }

    public InputTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InputTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        titleFadeInDuration = getResources().getInteger(R.integer.title_fade_in_duration);
        titleFadeOutDuration = getResources().getInteger(R.integer.title_fade_out_duration);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become direct children of this layout, and
        // the getChildAt calls below depend on their order.
        inflater.inflate(R.layout.input_text_view, this, true);
        // 5 dp converted to pixels and truncated by the cast; for example, a density of 2.0 gives
        // 10 px and a density of 1.5 gives 7 px.
        int padding = (int) (5 * getResources().getDisplayMetrics().density);
        this.setPadding(0, padding, 0, padding);
        titleView = (AppCompatTextView) getChildAt(0);
        editText = (AppCompatEditText) getChildAt(1);
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.InputTextView, defStyleAttr, defStyleRes);
        try {
            String title = typedArray.getString(R.styleable.InputTextView_title);
            // When no android:maxLength is given, the limit is 5000 characters.
            int maxLength = typedArray.getInteger(R.styleable.InputTextView_android_maxLength, 5000);
            int inputType = typedArray.getInteger(R.styleable.InputTextView_android_inputType, InputType.TYPE_CLASS_TEXT);
            boolean isNumeric = typedArray.getBoolean(R.styleable.InputTextView_isNumeric, false);
            int textAlignment = typedArray.getInteger(R.styleable.InputTextView_android_textAlignment, View.TEXT_ALIGNMENT_CENTER);
            int maxLines = typedArray.getInteger(R.styleable.InputTextView_android_maxLines, 1);
            // -1 is a sentinel meaning no text size was given, so the edit field keeps its own
            // size; the value is read in whole pixels.
            float textSize = typedArray.getDimensionPixelOffset(R.styleable.InputTextView_android_textSize, -1);
            boolean focusable = typedArray.getBoolean(R.styleable.InputTextView_android_focusable, true);
            // -1 is a sentinel that leaves the edit field's own IME options in place.
            int imeOptions = typedArray.getInteger(R.styleable.InputTextView_android_imeOptions, -1);
            // Keeps the edit field's own state out of the hierarchy's save and restore; its text
            // travels in this view's Bundle instead.
            editText.setSaveFromParentEnabled(false);
            // The private setter is called directly because clearError would return early while
            // inErrorMode still has its default of false, and the normal stroke would never be
            // drawn.
            setInErrorMode(false);
            setTitle(title);
            setMaxLength(maxLength);
            setTextAlignment(textAlignment);
            setMaxLines(maxLines);
            setFocusable(focusable);
            // Changing the input type resets the typeface, so it is restored afterwards
            Typeface typeface = editText.getTypeface();
            setInputType(inputType);
            editText.setTypeface(typeface);
            if (isNumeric)
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789۰۱۲۳۴۵۶۷۸۹"));
            if (imeOptions != -1)
                editText.setImeOptions(imeOptions);
            // Text direction is taken from the first strong character and falls back to
            // left-to-right.
            editText.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG_LTR);
            if (textSize != -1)
                setTextSize(textSize);
        } finally {
            // Recycling in finally returns the TypedArray even if one of the setters above throws.
            typedArray.recycle();
        }
        // The watcher is attached only after setup, so it reacts to later edits and to text
        // restored from saved state.
        editText.addTextChangedListener(new InputTextWatcher(this));
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putString("inputText", getText());
        bundle.putFloat("titleAlpha", titleView.getAlpha());
        bundle.putBoolean("isEnabled", editText.isEnabled());
        bundle.putBoolean("hasError", inErrorMode);
        bundle.putBoolean("isFocused", editText.isFocused());
        return bundle;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle is passed to the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            editText.setText(bundle.getString("inputText"));
            titleView.setAlpha(bundle.getFloat("titleAlpha"));
            setEnabled(bundle.getBoolean("isEnabled"));
            // Error mode is restored after the text. Setting the text runs InputTextWatcher, which
            // clears any error mode active at that moment, so restoring in the other order would
            // erase the error.
            setInErrorMode(bundle.getBoolean("hasError"));
            if (bundle.getBoolean("isFocused"))
                requestFocus();
            // The nested parent state is unwrapped so the superclass receives the Parcelable it
            // produced.
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Both branches draw a 1 dp stroke and differ only in colour. The cast requires the edit
     * field's background to be a GradientDrawable, and mutate() keeps the new stroke off other
     * views that share the same drawable.
     */
    private void setInErrorMode(boolean inErrorMode) {
        this.inErrorMode = inErrorMode;
        if (inErrorMode) {
            GradientDrawable drawable = (GradientDrawable) editText.getBackground().mutate();
            int strokeWidth = (int) (1 * getResources().getDisplayMetrics().density);
            ColorStateList color = AppCompatResources.getColorStateList(getContext(), R.color.faceet_red);
            drawable.setStroke(strokeWidth, color);
        } else {
            GradientDrawable drawable = (GradientDrawable) editText.getBackground().mutate();
            int strokeWidth = (int) (1 * getResources().getDisplayMetrics().density);
            ColorStateList color = AppCompatResources.getColorStateList(getContext(), R.color.input_text_stroke_color);
            drawable.setStroke(strokeWidth, color);
        }
    }

    /**
     * Whitespace counts as empty, so "   " returns false.
     */
    public final boolean hasText() {
        return !getText().trim().isEmpty();
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        editText.setOnClickListener(onClickListener);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        editText.setEnabled(isEnabled);
    }

    @Override
    public final boolean isEnabled() {
        return editText.isEnabled();
    }

    @Override
    public void setFocusable(boolean isFocusable) {
        editText.setFocusable(isFocusable);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
        // Moves the caret to the end of the new text; getText returns "" when the field holds
        // null, so the caret goes to 0.
        editText.setSelection(getText().length());
    }

    public String getText() {
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        editText.setOnEditorActionListener(onEditorActionListener);
    }

    @Override
    public void setTextAlignment(int textAlignment) {
        editText.setTextAlignment(textAlignment);
    }

    /**
     * Replaces every existing filter with a single length filter; for example, with 10, typed or
     * pasted characters past the tenth are dropped.
     */
    public void setMaxLength(int maxLength) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filterArray);
    }

    /**
     * The same string is used as both the title and the hint, so the label can fade in above the
     * field once text is present.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        editText.setHint(title);
    }

    private void setMaxLines(int maxLines) {
        editText.setMaxLines(maxLines);
    }

    /**
     * Returns early when already in error mode, so the background stroke is not redrawn.
     */
    public final void showError() {
        if (inErrorMode)
            return;
        setInErrorMode(true);
    }

    public final void clearError() {
        if (!inErrorMode)
            return;
        setInErrorMode(false);
    }

    /**
     * Called when a related field changed: its error mark no longer applies.
     */
    public final void refreshState() {
        clearError();
    }

    /**
     * The value is in pixels, not sp.
     */
    public void setTextSize(float resource) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resource);
    }
}
