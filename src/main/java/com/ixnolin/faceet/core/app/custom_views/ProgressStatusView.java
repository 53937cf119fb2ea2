/*
 * Shows a titled progress step in one of four states by switching which of three stacked children
 * is visible: a static icon for PENDING, a looping Lottie animation for LOADING, and a one-shot
 * success or failure Lottie animation for OK and NOT_OK. The constructor inflates the layout into
 * the view itself, picks the children by position, applies the title text and size from XML
 * attributes, and then puts the view into PENDING. setStatus changes the shown state and ignores a
 * repeat of the current one.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.ixnolin.faceet.core.R;

public final class ProgressStatusView extends ConstraintLayout {

    /**
     * Starts as null, so the constructor's first setStatus(PENDING) is not skipped by the equality
     * check in setStatus.
     */
    public ProgressStatus status;
    public final LottieAnimationView loadingAnimation;
    public final LottieAnimationView resultAnimation;
    public final AppCompatImageView statusIcon;

    public ProgressStatusView(Context context) {
        this(context, null);
    }

    public ProgressStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProgressStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //noinspection ConstantConditions
        inflater.inflate(R.layout.progress_status_view, this, true);
        // Children are taken by index, so the layout must keep the title at position 0 and, at
        // position 1, a FrameLayout holding the icon, the loading animation and the result
        // animation in that order; any other order breaks these casts.
        AppCompatTextView titleTextView = (AppCompatTextView) getChildAt(0);
        statusIcon = (AppCompatImageView) ((FrameLayout) getChildAt(1)).getChildAt(0);
        loadingAnimation = (LottieAnimationView) ((FrameLayout) getChildAt(1)).getChildAt(1);
        resultAnimation = (LottieAnimationView) ((FrameLayout) getChildAt(1)).getChildAt(2);
        // Attributes resolve from the XML first, then the default style attribute, then the
        // default style resource.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressStatusView, defStyleAttr, defStyleRes);
        try {
            String titleText = typedArray.getString(R.styleable.ProgressStatusView_android_text);
            // An absent size yields the -1 default, which the check below treats as keeping the
            // layout's own size; a given size is already converted to pixels, hence the PX unit.
            float textSize = typedArray.getDimensionPixelOffset(R.styleable.ProgressStatusView_android_textSize, -1);
            titleTextView.setText(titleText);
            if (textSize != -1) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if applying the text throws.
            typedArray.recycle();
        }
        // Only the loading animation repeats; the result animations play once.
        loadingAnimation.setRepeatCount(LottieDrawable.INFINITE);
        setStatus(ProgressStatus.PENDING);
    }

    public ProgressStatus getCurrentStatus() {
        return status;
    }

    public void setStatus(@NonNull ProgressStatus status) {
        // A repeated status returns early, so a result animation already playing is not reloaded
        // or restarted by the same status.
        if (status == this.status)
            return;
        this.status = status;
        switch (status) {
            case OK:
                statusIcon.setVisibility(INVISIBLE);
                loadingAnimation.setVisibility(INVISIBLE);
                resultAnimation.setVisibility(VISIBLE);
                // A result animation that is still running is left to finish rather than replaced
                // by a newly loaded one.
                if (!resultAnimation.isAnimating()) {
                    resultAnimation.setAnimation(R.raw.success_animation);
                    resultAnimation.playAnimation();
                }
                break;
            case NOT_OK:
                statusIcon.setVisibility(INVISIBLE);
                loadingAnimation.setVisibility(INVISIBLE);
                resultAnimation.setVisibility(VISIBLE);
                if (!resultAnimation.isAnimating()) {
                    resultAnimation.setAnimation(R.raw.failed_animation);
                    resultAnimation.playAnimation();
                }
                break;
            case LOADING:
                statusIcon.setVisibility(INVISIBLE);
                loadingAnimation.setVisibility(VISIBLE);
                resultAnimation.setVisibility(INVISIBLE);
                // playAnimation is called only when the loop is not already running.
                if (!loadingAnimation.isAnimating())
                    loadingAnimation.playAnimation();
                break;
            case PENDING:
                // PENDING only swaps visibility; no animation is started or stopped here.
                statusIcon.setVisibility(VISIBLE);
                loadingAnimation.setVisibility(INVISIBLE);
                resultAnimation.setVisibility(INVISIBLE);
                break;
        }
    }
}
