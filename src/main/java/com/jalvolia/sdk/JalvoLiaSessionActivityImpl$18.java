/*
 * Puts the capture screen back after processing. It clears the processing flag, makes the
 * instructions, hint and header visible, then fades the header and content in over 300 ms after a
 * 600 ms delay, and calls access$9600 on the activity once the content fade ends. Unless
 * skipAnimation is set, it also hides the footer, fades the hint out from 600 to 900 ms and the
 * guide out from 900 to 1200 ms, and animates the ID type.
 */
package com.jalvolia.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class JalvoLiaSessionActivityImpl$18 implements Runnable {
    final JalvoLiaSessionActivityImpl outer;
    private boolean skipAnimation;

    JalvoLiaSessionActivityImpl$18(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, boolean skipAnimation) {
        this.outer = jalvoLiaSessionActivityImpl;
        this.skipAnimation = skipAnimation;
    }

    @Override
    public final void run() {
        this.outer.setProcessing(false);
        // The cancel button moves with the rest only when it sits at a CUSTOM location.
        if (JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location == JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM) {
            this.outer.animateCancelButton(300, 600);
        }
        this.outer.instructionsView.setVisibility(View.VISIBLE);
        this.outer.hintView.setVisibility(View.VISIBLE);
        this.outer.headerView.setVisibility(View.VISIBLE);
        if (!this.skipAnimation) {
            this.outer.footerView.setVisibility(View.GONE);
            this.outer.hintView.animate().alpha(0.0f).setDuration(300).setStartDelay(600).setInterpolator(new DecelerateInterpolator());
            // Alpha is forced to 1 first so the guide starts fully shown before it fades.
            this.outer.guideView.setAlpha(1.0f);
            this.outer.guideView.animate().alpha(0.0f).setDuration(300).setStartDelay(900).setInterpolator(new DecelerateInterpolator());
            this.outer.animateIdType(this.outer.idType);
        }
        this.outer.headerView.animate().alpha(1.0f).setDuration(300).setStartDelay(600).setInterpolator(new DecelerateInterpolator());
        this.outer.contentView.animate().alpha(1.0f).setDuration(300).setStartDelay(600).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                JalvoLiaSessionActivityImpl.access$9600(JalvoLiaSessionActivityImpl$18.this.outer);
            }
        });
    }
}
