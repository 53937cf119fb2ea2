package com.melvomex.eid.ui.view.silkysignature.UI;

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
 * A pad the user signs on with a finger; the strokes are kept as one path.
 */
public class SilkySignaturePad extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean empty = true;

    public SilkySignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The unmasked action never equals the secondary-pointer codes, so extra fingers draw
        // nothing.
        switch (event.getAction()) {
            // Each stroke starts with moveTo so it is not joined to the previous one. Returning
            // true keeps MOVE and UP coming to this view.
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
            // ACTION_UP also adds a line, so a single tap marks the pad as not empty.
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                empty = false;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    public void clear() {
        path.reset();
        empty = true;
        invalidate();
    }

    public boolean isEmpty() {
        return empty;
    }

    /** The strokes on a white background. */
    public Bitmap getSignatureBitmap() {
        Bitmap bitmap = getTransparentSignatureBitmap();
        // Same size as the strokes bitmap; white is painted first, then the strokes on top.
        Bitmap white = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(white);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return white;
    }

    /** The strokes alone, on a transparent background. */
    public Bitmap getTransparentSignatureBitmap() {
        // Sizes are at least 1 because createBitmap rejects zero width or height, as it would get
        // before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
