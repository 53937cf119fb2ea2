package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger-drawing surface; the drawing can be read back as a bitmap.
 */
public final class DrawerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private DrawerListener listener;
    public boolean isEmpty = true;

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void clear() {
        path.reset();
        isEmpty = true;
        invalidate();
        if (listener != null) listener.onCleared();
    }

    public Bitmap getBitmap() {
        // At least 1 x 1, since width and height are 0 before layout and createBitmap rejects
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bitmap gets a white fill; the view itself draws only the path.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action other than DOWN, such as MOVE, UP or CANCEL, extends the current stroke.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
            // onDrawStarted fires only for the first stroke since the last clear.
            if (isEmpty && listener != null) listener.onDrawStarted();
            isEmpty = false;
        } else {
            path.lineTo(event.getX(), event.getY());
        }
        invalidate();
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
