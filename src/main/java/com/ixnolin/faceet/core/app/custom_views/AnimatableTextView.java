/*
 * Text view that swaps its text with a fade and shows or hides itself with a slide and fade.
 * setTextWithAnimation builds a two-step AnimatorSet: it fades the text colour's alpha from 255 to
 * 0, sets the new text through TextSwapListener when that fade ends, then fades the alpha back to
 * 255. setVisibility runs the show animation at once but defers a hide. The hide's fade-out
 * carries a VisibilityHideListener that applies the requested visibility when it ends, and the
 * hiding flag lets a show issued during that fade-out go through instead of being dropped as a
 * repeat.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixnolin.faceet.core.R;

import java.lang.ref.WeakReference;

public final class AnimatableTextView extends AppCompatTextView {
    /**
     * Length in milliseconds of the show slide and fade and of the hide fade-out, read once from
     * resources.
     */
    public final int visibilityAnimationDuration;
    /**
     * Total length of one text swap; each of its two fades gets half by integer division, so 401
     * gives two 200 ms fades.
     */
    public final int fadeTextAnimationDuration;
    /**
     * The last swap started, kept so that the next call can end it before building a new one.
     */
    public AnimatorSet textAnimator;
    /** A hide's fade-out is running, so the view is still VISIBLE. */
    private boolean hiding;

    public AnimatableTextView(@NonNull Context context) {
        this(context, null);
    }

    public AnimatableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        visibilityAnimationDuration = getResources().getInteger(R.integer.visibility_animation_duration);
        fadeTextAnimationDuration = getResources().getInteger(R.integer.fade_text_view_animation_duration);
    }

    public void setTextWithAnimation(@NonNull final CharSequence text) {
        // A swap still running is ended first, its text in place, so the latest text is the one
        // that shows.
        if (textAnimator != null && textAnimator.isRunning()) {
            textAnimator.end();
        }
        // Compared only after the previous swap has ended, so text equal to what the view now
        // shows starts no animation.
        if (text.equals(getText())) {
            return;
        }
        if (textAnimator == null || !textAnimator.isRunning()) {
            textAnimator = new AnimatorSet();
            ValueAnimator fadeAnim = ValueAnimator.ofInt(255, 0);
            fadeAnim.setDuration(fadeTextAnimationDuration / 2);
            // The alpha is applied to the whole colour state list, so the colours of every state
            // fade together.
            fadeAnim.addUpdateListener(animation -> {
                int alpha = (Integer) animation.getAnimatedValue();
                setTextColor(getTextColors().withAlpha(alpha));
            });
            // The text is replaced only when the fade-out finishes, so the old text fades out and
            // the new text fades in.
            fadeAnim.addListener(new AnimatableTextView.TextSwapListener(this, text));
            ValueAnimator showAnim = ValueAnimator.ofInt(0, 255);
            showAnim.setDuration(fadeTextAnimationDuration / 2);
            showAnim.addUpdateListener(animation -> {
                int alpha = (Integer) animation.getAnimatedValue();
                setTextColor(getTextColors().withAlpha(alpha));
            });
            textAnimator.playSequentially(fadeAnim, showAnim);
            textAnimator.start();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Repeating the current visibility would restart the slide or fade, so it returns early;
        // a show during a hide's fade-out still runs, so that the hide does not end it.
        if (getVisibility() == visibility && !(visibility == VISIBLE && hiding)) {
            return;
        }
        if (visibility == VISIBLE) {
            // Becoming visible starts 30 px above the current position and slides back down while
            // fading in from alpha 0.
            hiding = false;
            float translationY = getTranslationY();
            setTranslationY(translationY - 30);
            // Alpha is set to 0 before the view is made visible, so no frame is drawn at full
            // opacity before the fade-in.
            setAlpha(0);
            // The superclass is called so the view becomes visible at once, without going through
            // this override again.
            super.setVisibility(visibility);
            animate()
                    .translationY(translationY)
                    .setDuration(visibilityAnimationDuration)
                    .setListener(null);
            animate()
                    .alpha(1)
                    .setDuration(visibilityAnimationDuration)
                    .setListener(null);
        } else {
            // Set while the fade-out runs; only a show clears it. The view keeps its current
            // visibility until the listener applies the requested one.
            hiding = true;
            animate()
                    .alpha(0)
                    .setDuration(visibilityAnimationDuration)
                    .setListener(new AnimatableTextView.VisibilityHideListener(visibility));
        }
    }

    /**
     * Holds the requested non-VISIBLE value and applies it once the hide's fade-out ends.
     */
    private final class VisibilityHideListener extends AnimatorListenerAdapter {
        private final int visibility;

        private VisibilityHideListener(int visibility) {
            this.visibility = visibility;
        }

        @Override
        @CallSuper
        public void onAnimationEnd(Animator animation) {
            // applies the visibility directly, without running the hide animation again
            AnimatableTextView.super.setVisibility(visibility);
        }
    }

    private static final class TextSwapListener extends AnimatorListenerAdapter {

        /**
         * The listener does not keep the view reachable; if the view has been collected before the
         * fade-out ends, no text is set.
         */
        private final WeakReference<AnimatableTextView> view;
        private final CharSequence text;

        private TextSwapListener(AnimatableTextView view, CharSequence text) {
            this.view = new WeakReference<>(view);
            this.text = text;
        }

        @Override
        @CallSuper
        public void onAnimationEnd(Animator animation) {
            final AnimatableTextView textView = view.get();
            if (textView != null) {
                textView.setText(text);
            }
        }
    }
}
