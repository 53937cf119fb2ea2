/*
 * A TextureView that keeps the width its parent offers and derives its height from a width:height
 * pair set through setAspectRatio. Until both parts of that pair are nonzero, it takes both sizes
 * straight from the measure specs.
 */
package com.jalvolia.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

// TextureView whose measured height follows the configured aspect ratio.
final class AspectRatioTextureView extends TextureView {
    /**
     * Zero in either field turns the ratio off, and setAspectRatio keeps both fields non-negative.
     */
    private int aspectHeight;
    private int aspectWidth;

    public AspectRatioTextureView(Context context) {
        this(context, null);
    }

    public AspectRatioTextureView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AspectRatioTextureView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.aspectWidth = 0;
        this.aspectHeight = 0;
    }

    /**
     * Zero is allowed and disables the ratio; requestLayout makes onMeasure run again with the new
     * values.
     */
    public final void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        this.aspectWidth = width;
        this.aspectHeight = height;
        requestLayout();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int ratioWidth = this.aspectWidth;
        if (ratioWidth == 0 || this.aspectHeight == 0) {
            setMeasuredDimension(widthSize, heightSize);
            return;
        }
        // The math is integer and truncates: a ratio of 4 wide by 3 high at width 1080 gives
        // 3*1080/4 = 810. The height spec plays no part here.
        setMeasuredDimension(widthSize, (this.aspectHeight * widthSize) / ratioWidth);
    }
}
