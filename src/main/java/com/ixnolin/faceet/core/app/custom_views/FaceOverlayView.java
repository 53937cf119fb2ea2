/*
 * Draws the face oval screen: a translucent white mask over the view, with the oval's bounding
 * rectangle cut out and two face drawables drawn into it. The rectangle is centred in the padded
 * content area. Its width is content width times currentRatio, and its height is that width times
 * currentDiameterRatio. Each draw reports the rectangle to ovalSizeChangedListener. CameraOvalView
 * animates both current values through their validating setters and compares currentRatio with
 * ratio to tell whether the oval has moved.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Range;
import android.util.Size;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.lorvelix.bitmap.ContextHelper;
import com.ixnolin.faceet.core.R;

/**
 * custom view for showing an oval image
 */
public final class FaceOverlayView extends View {

    /**
     * Inclusive limits for the width ratio (oval width as a fraction of content width), enforced
     * by validateRatio.
     */
    public static final Range<Float> ratioRange = Range.create(0.0f, 1.0f);
    /**
     * Inclusive limits for the diameter ratio (oval height over oval width), enforced by
     * validateDiameterRatio.
     */
    public static final Range<Float> diameterRatioRange = Range.create(1.5f, 1.85f);

    /**
     * Translucent white fill over the whole view; clearPaint cuts the oval rectangle out of it.
     */
    public Paint maskPaint;
    public Paint clearPaint;
    public Drawable faceWhiteDrawable;
    public Drawable faceOverlayDrawable;

    /**
     * Initial width ratio, from the attribute or setInitRatio; the opening animation starts from
     * it.
     */
    public float ratio;
    /**
     * Width ratio currently drawn; set only through setCurrentRatio once constructed.
     */
    public float currentRatio;
    /**
     * Initial diameter ratio from the attribute; fixed after construction and the start value of
     * the opening.
     */
    public final float initDiameterRatio;
    public float currentDiameterRatio;
    /**
     * Content size without padding; null until the first size change, so nothing is drawn or
     * reported before then.
     */
    public Size viewSize;
    /**
     * Told the oval rectangle on every draw that has a size.
     */
    public OvalSizeChangedListener ovalSizeChangedListener;

    public FaceOverlayView(@NonNull Context context) {
        this(context, null);
    }

    public FaceOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FaceOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Activity foundActivity = ContextHelper.findActivity(getContext());
        ContextHelper.checkActivity(foundActivity);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OvalOverlayView, defStyleAttr, defStyleRes);
        try {
            // Missing attributes default to the lower bounds 0.0 and 1.5; out-of-range values
            // throw IllegalArgumentException after the fields are assigned, and the finally block
            // still recycles the array.
            ratio = a.getFloat(R.styleable.OvalOverlayView_ratio, ratioRange.getLower());
            currentRatio = ratio;
            initDiameterRatio = a.getFloat(R.styleable.OvalOverlayView_diameter_ratio, diameterRatioRange.getLower());
            currentDiameterRatio = initDiameterRatio;
            validateRatio(ratio);
            validateDiameterRatio(initDiameterRatio);
        } finally {
            a.recycle();
        }
        initPaints();
    }

    public final void initPaints() {
        faceWhiteDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.face_white, null);
        faceOverlayDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.face_overlay, null);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);
        // 82 out of 255, roughly a third opaque.
        maskPaint.setAlpha(82);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskPaint.setAntiAlias(true);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.TRANSPARENT);
        // Transparent paint with SRC_OUT clears what it covers; onDraw uses it to cut the oval
        // rectangle out of the mask.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        clearPaint.setAntiAlias(true);
        faceWhiteDrawable.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Padding is subtracted; onDraw centers the oval on this size, offset by the padding.
        final float effectiveWidth = w - getPaddingLeft() - getPaddingRight();
        final float effectiveHeight = h - getPaddingTop() - getPaddingBottom();
        // Truncated to whole pixels.
        viewSize = new Size((int) effectiveWidth, (int) effectiveHeight);
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        final float ratio = currentRatio;
        final float diameterRatio = currentDiameterRatio;
        Rect ovalRect = null;
        if (viewSize != null) {
            // With a 1000x1600 content area, ratio 0.6 and diameter ratio 1.5: half width 300,
            // half height 450, centre (500, 800), rectangle (200, 350, 800, 1250).
            float halfWidth = (viewSize.getWidth() * ratio) / 2;
            float halfHeight = diameterRatio * halfWidth;
            final int midWidth = getPaddingLeft() + viewSize.getWidth() / 2;
            final int midHeight = getPaddingTop() + viewSize.getHeight() / 2;
            ovalRect = new Rect((int) (midWidth - halfWidth), (int) (midHeight - halfHeight), (int) (midWidth + halfWidth), (int) (midHeight + halfHeight));
        }
        if (ovalRect != null) {
            // Mask the whole canvas, clear the rectangle, then draw the overlay and white face
            // drawables into it in that order.
            canvas.drawPaint(maskPaint);
            canvas.drawRect(ovalRect, clearPaint);
            faceOverlayDrawable.setBounds(ovalRect);
            faceOverlayDrawable.draw(canvas);
            faceWhiteDrawable.setBounds(ovalRect);
            faceWhiteDrawable.draw(canvas);
            if (ovalSizeChangedListener != null) {
                // A new RectF is sent on every redraw, so during an animation each step reports
                // its rectangle.
                ovalSizeChangedListener.onSizeChanged(new RectF(ovalRect));
            }
        }
    }

    public Size getViewSize() {
        return viewSize;
    }

    public float getInitDiameterRatio() {
        return initDiameterRatio;
    }

    public static void validateDiameterRatio(@FloatRange(from = 1.5, to = 1.85) final float diameterRatio) {
        if (!diameterRatioRange.contains(diameterRatio)) {
            // Both limits are inclusive: 1.5 and 1.85 pass, 1.86 throws.
            throw new IllegalArgumentException(String.format("Diameter Ratio must be between %f and %f, diameter ratio: %f", diameterRatioRange.getLower(), diameterRatioRange.getUpper(), diameterRatio));
        }
    }


    public void setCurrentDiameterRatio(@FloatRange(from = 1.5, to = 1.85) final float currentDiameterRatio) {
        // Validated before storing, so an out-of-range value throws and the previous value stays.
        validateDiameterRatio(currentDiameterRatio);
        this.currentDiameterRatio = currentDiameterRatio;
        invalidate();
    }

    public void setCurrentRatio(@FloatRange(from = 0, to = 1) final float currentRatio) {
        validateRatio(currentRatio);
        this.currentRatio = currentRatio;
        invalidate();
    }

    public void setInitRatio(@FloatRange(from = 0, to = 1) final float ratio) {
        // Current is set equal to initial, which lets startOvalAnimation run again.
        this.ratio = ratio;
        setCurrentRatio(ratio);
    }

    public float getInitRatio() {
        return ratio;
    }

    public static void validateRatio(@FloatRange(from = 0, to = 1) final float ratio) {
        // Both limits are inclusive, so 0 and 1 pass.
        if (!ratioRange.contains(ratio)) {
            throw new IllegalArgumentException(String.format("Ratio must be between %f and %f, ratio: %f", ratioRange.getLower(), ratioRange.getUpper(), ratio));
        }
    }

    public void setOnOvalSizeChangedListener(OvalSizeChangedListener ovalSizeChangedListener) {
        this.ovalSizeChangedListener = ovalSizeChangedListener;
    }
}
