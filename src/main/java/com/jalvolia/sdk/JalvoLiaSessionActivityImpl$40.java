/*
 * Restyles the session screen when run: it rebuilds the views, swaps in the alternate branding
 * image if one is set, and starts two 1000 ms colour animations. One animation runs on the
 * background and is handled by this object's onAnimationUpdate; the other runs on the frame border
 * stroke. It then refreshes the liveness and retry fragments and, if a pending session exists,
 * starts the liveness flow. These steps run while the animations are still in progress, since
 * start() returns at once.
 */
package com.jalvolia.sdk;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

final class JalvoLiaSessionActivityImpl$40 implements ValueAnimator.AnimatorUpdateListener, Runnable {
    final JalvoLiaSessionActivityImpl activity;

    JalvoLiaSessionActivityImpl$40(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl) {
        this.activity = jalvoLiaSessionActivityImpl;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // ArgbEvaluator yields boxed Integer colours, so the cast unboxes the current blended ARGB
        // value.
        this.activity.backgroundView.setBackgroundColor((int) valueAnimator.getAnimatedValue());
        this.activity.backgroundView.invalidate();
    }

    @Override
    public final void run() {
        this.activity.initViews();
        // A brandingImage of 0 leaves the current branding drawable in place.
        if (JalvoLiaSDK.useAlternateCustomization() && JalvoLiaSDK.alternateCustomization.overlayCustomization.brandingImage != 0) {
            this.activity.brandingView.setImageDrawable(ContextCompat.getDrawable(this.activity, JalvoLiaSDK.alternateCustomization.overlayCustomization.brandingImage));
        }
        // Animates from the overlay background color to opaque white over 1000 ms.
        ValueAnimator backgroundAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), StyleHelper.resolveColor(this.activity, JalvoLiaSDK.currentCustomization.overlayCustomization.backgroundColor), Color.WHITE);
        backgroundAnimator.setDuration(1000);
        backgroundAnimator.addUpdateListener(this);
        backgroundAnimator.start();
        // The border view's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        final GradientDrawable gradientDrawable = (GradientDrawable) this.activity.borderView.getBackground();
        // The target colour comes from the alternate customization when
        // useAlternateCustomization() is true and from the current one otherwise; in the second
        // case the start and end colours are the same.
        ValueAnimator borderAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), StyleHelper.resolveColor(this.activity, JalvoLiaSDK.currentCustomization.frameCustomization.borderColor), StyleHelper.resolveColor(this.activity, (JalvoLiaSDK.useAlternateCustomization() ? JalvoLiaSDK.alternateCustomization : JalvoLiaSDK.currentCustomization).frameCustomization.borderColor));
        borderAnimator.setDuration(1000);
        borderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Stroke width is recomputed every frame as toPixels(frameBorderWidth()) times
                // scaleFactor(), truncated to int. The one drawable is then shared by the border,
                // left and right views.
                gradientDrawable.setStroke((int) (ScreenUtils.toPixels(StyleHelper.frameBorderWidth()) * StyleHelper.scaleFactor()), (int) valueAnimator.getAnimatedValue());
                JalvoLiaSessionActivityImpl$40.this.activity.borderView.setBackground(gradientDrawable);
                JalvoLiaSessionActivityImpl$40.this.activity.leftView.setBackground(gradientDrawable);
                JalvoLiaSessionActivityImpl$40.this.activity.rightView.setBackground(gradientDrawable);
                JalvoLiaSessionActivityImpl$40.this.activity.borderView.invalidate();
                JalvoLiaSessionActivityImpl$40.this.activity.leftView.invalidate();
                JalvoLiaSessionActivityImpl$40.this.activity.rightView.invalidate();
            }
        });
        borderAnimator.start();
        if (this.activity.livenessFragment != null) {
            this.activity.livenessFragment.refreshCustomization();
        }
        if (this.activity.retryFragment != null) {
            this.activity.retryFragment.applyCustomization();
        }
        if (JalvoLiaSessionActivity.pendingSession != null) {
            this.activity.startLivenessFlow();
        }
    }
}
