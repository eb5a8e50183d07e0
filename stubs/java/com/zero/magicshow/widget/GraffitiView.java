// Stand-in for MagicShow's GraffitiView (not served): finger painting with a colour brush and a clearing eraser on a transparent layer.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GraffitiView extends View {
    private final Paint brush = strokePaint();
    private final Paint eraser = strokePaint();
    private final Path path = new Path();
    private Bitmap layer;
    private Canvas layerCanvas;
    private boolean eraserMode, hasDrawing, moved;
    private float lastX, lastY;

    public GraffitiView(Context context) {
        this(context, null);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush.setColor(Color.RED);
        brush.setStrokeWidth(10f);
        eraser.setStrokeWidth(20f);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private static Paint strokePaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        return p;
    }

    public void setColor(int color) {
        brush.setColor(color);
    }

    public void setGraffitiWidth(float width) {
        brush.setStrokeWidth(width);
    }

    public float getGraffitiWidth() {
        return brush.getStrokeWidth();
    }

    public void setEraser(boolean on) {
        eraserMode = on;
    }

    /** Whether the eraser is active. */
    public boolean isEraser() {
        return eraserMode;
    }

    public void setEraserWidth(float width) {
        eraser.setStrokeWidth(width);
    }

    public float getEraserWidth() {
        return eraser.getStrokeWidth();
    }

    /** Whether a brush stroke has been drawn since the last clear. */
    public boolean hasDrawing() {
        return hasDrawing;
    }

    /** Clears all strokes. */
    public void clear() {
        path.reset();
        if (layer != null) layer.eraseColor(Color.TRANSPARENT);
        hasDrawing = false;
        invalidate();
    }

    /** The strokes alone, on a transparent bitmap of the view's size. */
    public Bitmap getPaintBit() {
        ensureLayer();
        Bitmap out = layer.copy(Bitmap.Config.ARGB_8888, true);
        if (!path.isEmpty() && !eraserMode) new Canvas(out).drawPath(path, brush);
        return out;
    }

    private void ensureLayer() {
        int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
        if (layer != null && layer.getWidth() == w && layer.getHeight() == h) return;
        Bitmap fresh = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(fresh);
        if (layer != null) layerCanvas.drawBitmap(layer, null, new Rect(0, 0, w, h), null);
        layer = fresh;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) ensureLayer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) canvas.drawBitmap(layer, 0f, 0f, null);
        if (!eraserMode && !path.isEmpty()) canvas.drawPath(path, brush);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        ensureLayer();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                moved = false;
                path.reset();
                path.moveTo(x, y);
                if (eraserMode) layerCanvas.drawPoint(x, y, eraser);
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                if (eraserMode) {
                    layerCanvas.drawLine(lastX, lastY, x, y, eraser);
                } else {
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!eraserMode) {
                    if (moved) {
                        path.lineTo(x, y);
                        layerCanvas.drawPath(path, brush);
                    } else {
                        layerCanvas.drawPoint(x, y, brush);
                    }
                    hasDrawing = true;
                }
                path.reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                path.reset();
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
