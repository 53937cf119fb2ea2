package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixnolin.faceet.eid.R;

/**
 * Frame of a national card (85.6 x 54 mm) over the camera preview.
 */
public final class CardOverlayView extends View {
    /**
     * Width over height of the card, about 1.585.
     */
    private static final float CARD_RATIO = 85.6f / 54f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CardOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp wide.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.white));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float padding = 16 * getResources().getDisplayMetrics().density;
        float width = getWidth() - 2 * padding;
        // The frame spans the view's width minus 16 dp on each side, and its height follows the
        // ratio. On a 360 x 640 dp view that is 328 wide, about 207 tall, with a top of about 217.
        float height = width / CARD_RATIO;
        float top = (getHeight() - height) / 2;
        // The corners have an 8 dp radius.
        canvas.drawRoundRect(padding, top, padding + width, top + height, padding / 2, padding / 2, paint);
    }
}
