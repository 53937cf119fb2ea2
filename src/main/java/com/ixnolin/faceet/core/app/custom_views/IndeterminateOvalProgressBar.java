/*
 * Indeterminate progress ring drawn over the face oval. setCoordinate takes the oval rectangle,
 * moves and sizes the view to it, and gives the stroke a vertical gradient. Making the view
 * visible starts an endless animator that sweeps angle from 0 to 360 through setAngle. onDraw
 * paints two opposite 90 degree arcs starting at that angle. The view starts GONE, and
 * setVisibility ignores calls until setCoordinate has supplied bounds.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.ixnolin.faceet.core.R;

public final class IndeterminateOvalProgressBar extends View {

    /**
     * Stroke colour from the color attribute, or faceet_primary_color by default; also the opaque
     * end of the gradient.
     */
    public final int ovalColor;
    /**
     * Oval rectangle in parent pixels; null until setCoordinate. onMeasure and onDraw read it
     * without a check, and setVisibility keeps the view GONE until it is set.
     */
    public RectF bounds;
    public ObjectAnimator rotationAnimator;
    public Paint strokePaint;
    /**
     * Start angle in degrees of the first arc; the second starts 180 degrees later.
     */
    public float angle;
    public int animationDuration;
    /**
     * Stroke width in pixels, also the basis of the arc inset.
     */
    private static final float stroke = 12.5f;

    public IndeterminateOvalProgressBar(@NonNull Context context) {
        this(context, null);
    }

    public IndeterminateOvalProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndeterminateOvalProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public IndeterminateOvalProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IndeterminateOvalProgressBar, defStyleAttr, defStyleRes);
        try {
            ovalColor = a.getColor(R.styleable.IndeterminateOvalProgressBar_color, ResourcesCompat.getColor(getResources(), R.color.faceet_primary_color, null));
        } finally {
            a.recycle();
        }
        initPaint();
    }

    public final void initPaint() {
        // Calls the superclass, because the override returns early while bounds is still null.
        super.setVisibility(GONE);
        strokePaint = new Paint();
        strokePaint.setColor(ovalColor);
        strokePaint.setStrokeWidth(stroke);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        animationDuration = getResources().getInteger(R.integer.oval_progressbar_animation_duration);
    }

    // set through the "angle" property of the rotation animator, which finds only public setters
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.OVERLAY);
        final int diameterWidth = (int) (bounds.right - bounds.left);
        final int diameterHeight = (int) (bounds.bottom - bounds.top);
        // The inset is the stroke divided by the density: at 480 dpi the density is 3, giving
        // about 4.17 px.
        final float scaleFactor = stroke / (getResources().getDisplayMetrics().densityDpi / 160f);
        final int viewWidth = diameterWidth - getPaddingEnd();
        final int viewHeight = diameterHeight - getPaddingBottom();
        // Two 90 degree arcs with starts 180 degrees apart: at angle 30 they cover 30 to 120 and
        // 210 to 300, measured clockwise from the right-hand side.
        canvas.drawArc(
                (int)(scaleFactor + getPaddingStart()),
                (int)(scaleFactor + getPaddingTop()),
                (int)(-scaleFactor + viewWidth),
                (int)(-scaleFactor + viewHeight),
                angle,
                90,
                false,
                strokePaint
        );
        canvas.drawArc(
                (int)(scaleFactor + getPaddingStart()),
                (int)(scaleFactor + getPaddingTop()),
                (int)(-scaleFactor + viewWidth),
                (int)(-scaleFactor + viewHeight),
                180 + angle,
                90,
                false,
                strokePaint
        );
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Measure specs are ignored; bounds of 200 to 800 by 350 to 1250 measure as 600x900.
        final int width = (int) (bounds.right - bounds.left);
        final int height = (int) (bounds.bottom - bounds.top);
        setMeasuredDimension(width, height);
    }

    public void setCoordinate(@NonNull RectF rectF) {
        bounds = rectF;
        // Placed at the oval's top-left; CameraOvalView calls this on every overlay draw, so the
        // ring follows the oval.
        this.setY(bounds.top);
        this.setX(bounds.left);
        final float height = rectF.bottom - rectF.top;
        // The colour fades to transparent from y 0 to the oval's height, and MIRROR reverses the
        // fade beyond that height.
        strokePaint.setShader(new LinearGradient(0, 0, 0, height, ovalColor, Color.TRANSPARENT, Shader.TileMode.MIRROR));
        // Measures again so the view takes the new oval size.
        requestLayout();
    }

    @Override
    public void setVisibility(int visibility) {
        // Ignores calls before setCoordinate and repeats of the current value, so a second VISIBLE
        // does not restart the rotation.
        if (bounds == null || visibility == getVisibility()) {
            return;
        }
        if (visibility == VISIBLE) {
            // Each cycle sweeps 0 to 360 while slowing down, then restarts; it repeats until a
            // hide cancels it.
            rotationAnimator = ObjectAnimator.ofFloat(this, "angle", 0, 360);
            rotationAnimator.setInterpolator(new DecelerateInterpolator());
            rotationAnimator.setDuration(animationDuration);
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotationAnimator.start();
        } else {
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
            }
            rotationAnimator = null;
        }
        super.setVisibility(visibility);
    }
}
