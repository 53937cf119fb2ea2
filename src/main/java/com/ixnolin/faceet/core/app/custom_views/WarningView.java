/*
 * Shows a warning with a title and a hint beside an endlessly looping Lottie animation. The
 * constructor inflates the layout into this view, takes its children by position, fills both texts
 * and their optional pixel sizes from XML attributes, and starts the animation; setTitle and
 * setHint replace the texts afterwards.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.ixnolin.faceet.core.R;

public class WarningView extends ConstraintLayout {
    public final AppCompatTextView titleView;
    public final AppCompatTextView hintView;

    public WarningView(Context context) {
        this(context, null);
    }

    public WarningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WarningView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WarningView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //noinspection ConstantConditions
        inflater.inflate(R.layout.warning_view, this, true);
        // Layout order matters: position 0 must be a LinearLayoutCompat holding the title and then
        // the hint, and position 1 the animation.
        LinearLayoutCompat textContainer = (LinearLayoutCompat) getChildAt(0);
        LottieAnimationView sideAnimation = (LottieAnimationView) getChildAt(1);
        titleView = (AppCompatTextView) textContainer.getChildAt(0);
        hintView = (AppCompatTextView) textContainer.getChildAt(1);
        // Attributes resolve from the XML first, then the default style attribute, then the
        // default style resource.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WarningView, defStyleAttr, defStyleRes);
        try {
            String titleText = typedArray.getString(R.styleable.WarningView_title);
            String hintText = typedArray.getString(R.styleable.WarningView_hint);
            // An absent size gives the -1 default, meaning the layout's own text size is kept; a
            // given size is in pixels, which is why COMPLEX_UNIT_PX is used below.
            float titleTextSize = typedArray.getDimensionPixelOffset(R.styleable.WarningView_titleTextSize, -1);
            float hintTextSize = typedArray.getDimensionPixelOffset(R.styleable.WarningView_hintTextSize, -1);
            titleView.setText(titleText);
            hintView.setText(hintText);
            if (titleTextSize != -1)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            if (hintTextSize != -1)
                hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
        } finally {
            // Recycled in finally, whether or not applying the values succeeds.
            typedArray.recycle();
        }
        sideAnimation.setRepeatCount(LottieDrawable.INFINITE);
        // Started once here; nothing in this class stops it.
        sideAnimation.playAnimation();
    }

    /**
     * Replaces the hint given in XML; FailureResultFragment fills each tip through this and
     * setTitle.
     */
    public void setHint(String hint) {
        hintView.setText(hint);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
