/*
 * Draws one red rectangle outline, 4 pixels wide, over its content. Both setDrawingRect overloads
 * copy the box into drawingRect, set the paint and invalidate while holding drawLock. onDraw takes
 * the same lock, so a draw never sees a half-copied box. Null arguments are ignored and the
 * previous box stays. Before any call, drawingRect is empty, with all coordinates zero.
 */
package drawing.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class RectOverlayView extends View {
    public final RectF drawingRect = new RectF();
    public final Paint paint = new Paint();
    public final Object drawLock = new Object();
    public RectOverlayView(final Context context) {
        super(context);
    }
    @Override
    public void onDraw(final Canvas canvas) {
        synchronized (drawLock) {
            if (drawingRect != null) {
                canvas.drawRect(drawingRect, paint);
            }
        }
        super.onDraw(canvas);
    }
    public void setDrawingRect(final RectF r) {
        if (r != null) {
            synchronized (drawLock) {
                drawingRect.set(r);
                paint.setColor(Color.RED);
                paint.setStrokeWidth(4);
                paint.setStyle(Paint.Style.STROKE);
                invalidate();
            }
        }
    }
    /**
     * Integer variant; RectF.set converts the coordinates to float.
     */
    public void setDrawingRect(final Rect r) {
        if (r != null) {
            synchronized (drawLock) {
                drawingRect.set(r);
                paint.setColor(Color.RED);
                paint.setStrokeWidth(4);
                paint.setStyle(Paint.Style.STROKE);
                invalidate();
            }
        }
    }
}
