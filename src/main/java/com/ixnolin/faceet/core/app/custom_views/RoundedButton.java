package com.ixnolin.faceet.core.app.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.ixnolin.faceet.core.R;

/**
 * Button that fades in and out on show, hide, enable and disable instead of switching at once.
 */
public final class RoundedButton extends AppCompatButton {

    public final long visibilityAnimationDuration;
    public final long enableAnimationDuration;
    /** A hide's fade-out is running, so the button is still VISIBLE. */
    private boolean hiding;

    public RoundedButton(Context context) {
        this(context, null);
    }

    public RoundedButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        visibilityAnimationDuration = getResources().getInteger(R.integer.visibility_animation_duration);
        enableAnimationDuration = getResources().getInteger(R.integer.enable_animation_duration);
    }

    // Invoked by the animation listeners once the enable animation ends.
    public static void applyEnabled(RoundedButton button) {
        button.superSetEnabled(true);
    }

    // Invoked by the animation listeners once the hide animation ends.
    public static void applyVisibility(RoundedButton button, int visibility) {
        button.superSetVisibility(visibility);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only when the state already matches is the superclass called here; a change to enabled
        // is applied later by the listener.
        if (isEnabled() == enabled)
            super.setEnabled(enabled);
        if (enabled)
            animate().alpha(1f)
                    .setDuration(enableAnimationDuration)
                    .setListener(new EnableAnimationListener(this));
        else {
            super.setEnabled(false);
            animate().alpha(0.4f)
                    .setDuration(enableAnimationDuration)
                    .setListener(null);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // A show during a hide's fade-out still runs, so that the hide does not end it.
        if (getVisibility() == visibility && !(visibility == VISIBLE && hiding)) {
            return;
        } else if (visibility == VISIBLE) {
            // Starts from transparent so the fade-in is seen; the listener is cleared first so an
            // earlier hide, cancelled by this fade, cannot hide it again.
            hiding = false;
            setAlpha(0f);
            super.setVisibility(visibility);
            animate().setListener(null)
                    .alpha(1f)
                    .setDuration(visibilityAnimationDuration);
        } else {
            hiding = true;
            animate().alpha(0f)
                    .setDuration(visibilityAnimationDuration)
                    .setListener(new VisibilityAnimationListener(this, visibility));
        }
    }

    /**
     * Lets the static helpers reach the superclass setters, skipping the animated overrides.
     */
    private void superSetEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    private void superSetVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
