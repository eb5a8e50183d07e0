// Stand-in for MagicShow's CropImageView (not served): a fitted picture with a movable, resizable crop window.
package com.zero.magicshow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private static final int NONE = -1, MOVE = 4;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    /** The crop window in bitmap pixels. */
    private final RectF window = new RectF();
    private final float density;
    private Bitmap bitmap;
    private boolean fixed;
    private int aspectX = 1, aspectY = 1;
    private int mode = NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    /** Shows the picture; the crop window covers the whole picture (or the largest centred window of the fixed ratio). */
    public void setImageBitmap(Bitmap b) {
        bitmap = b;
        if (b != null) {
            window.set(0, 0, b.getWidth(), b.getHeight());
            if (fixed) fitWindowToRatio();
        }
        layoutImage();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
        if (fixed) fitWindowToRatio();
        invalidate();
    }

    /** Sets the aspect ratio x:y; with a fixed ratio the window is refitted, centred and as large as fits. */
    public void setAspectRatio(int x, int y) {
        if (x <= 0 || y <= 0) return;
        aspectX = x;
        aspectY = y;
        if (fixed) fitWindowToRatio();
        invalidate();
    }

    /** The window's part of the full-size picture. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        int l = clamp(Math.round(window.left), 0, bitmap.getWidth() - 1);
        int t = clamp(Math.round(window.top), 0, bitmap.getHeight() - 1);
        int r = clamp(Math.round(window.right), l + 1, bitmap.getWidth());
        int b = clamp(Math.round(window.bottom), t + 1, bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(bitmap, l, t, r - l, b - t);
        return out == bitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : out;
    }

    private float ratio() {
        return (float) aspectX / aspectY;
    }

    private void fitWindowToRatio() {
        if (bitmap == null) return;
        float bw = bitmap.getWidth(), bh = bitmap.getHeight(), r = ratio();
        float w = bw / bh > r ? bh * r : bw, h = w / r;
        window.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
    }

    private void layoutImage() {
        if (bitmap == null) return;
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float s = Math.min(vw / bitmap.getWidth(), vh / bitmap.getHeight());
        float w = bitmap.getWidth() * s, h = bitmap.getHeight() * s;
        float l = getPaddingLeft() + (vw - w) / 2, t = getPaddingTop() + (vh - h) / 2;
        imageRect.set(l, t, l + w, t + h);
    }

    private float scale() {
        return bitmap == null || imageRect.width() <= 0 ? 1f : imageRect.width() / bitmap.getWidth();
    }

    private RectF windowOnScreen() {
        float s = scale();
        return new RectF(imageRect.left + window.left * s, imageRect.top + window.top * s,
                imageRect.left + window.right * s, imageRect.top + window.bottom * s);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || imageRect.isEmpty()) return;
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        RectF w = windowOnScreen();
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, w.top, dimPaint);
        canvas.drawRect(imageRect.left, w.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, w.top, w.left, w.bottom, dimPaint);
        canvas.drawRect(w.right, w.top, imageRect.right, w.bottom, dimPaint);
        canvas.drawRect(w, borderPaint);
        float c = 6 * density;
        for (int i = 0; i < 4; i++) {
            float x = cornerX(w, i), y = cornerY(w, i);
            canvas.drawRect(x - c / 2, y - c / 2, x + c / 2, y + c / 2, borderPaint);
        }
    }

    /** Corners: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. */
    private static float cornerX(RectF r, int i) {
        return i == 0 || i == 3 ? r.left : r.right;
    }

    private static float cornerY(RectF r, int i) {
        return i < 2 ? r.top : r.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null || imageRect.isEmpty() || !isEnabled()) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = hit(x, y);
                if (mode == NONE) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) moveWindow((x - lastX) / scale(), (y - lastY) / scale());
                else if (mode != NONE) dragCorner(mode, (x - imageRect.left) / scale(), (y - imageRect.top) / scale());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private int hit(float x, float y) {
        RectF w = windowOnScreen();
        float reach = 24 * density;
        int best = NONE;
        float bestD = reach * reach;
        for (int i = 0; i < 4; i++) {
            float dx = x - cornerX(w, i), dy = y - cornerY(w, i), d = dx * dx + dy * dy;
            if (d <= bestD) {
                bestD = d;
                best = i;
            }
        }
        return best != NONE ? best : w.contains(x, y) ? MOVE : NONE;
    }

    private void moveWindow(float dx, float dy) {
        dx = Math.max(-window.left, Math.min(dx, bitmap.getWidth() - window.right));
        dy = Math.max(-window.top, Math.min(dy, bitmap.getHeight() - window.bottom));
        window.offset(dx, dy);
    }

    /** Drags corner i to (fx, fy) in bitmap pixels; the opposite corner stays. */
    private void dragCorner(int i, float fx, float fy) {
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float min = Math.min(Math.min(bw, bh), 48 * density / scale());
        boolean left = i == 0 || i == 3, top = i < 2;
        float ax = left ? window.right : window.left, ay = top ? window.bottom : window.top;
        float maxW = left ? ax : bw - ax, maxH = top ? ay : bh - ay;
        float w = left ? ax - fx : fx - ax, h = top ? ay - fy : fy - ay;
        if (!fixed) {
            w = Math.max(Math.min(min, maxW), Math.min(w, maxW));
            h = Math.max(Math.min(min, maxH), Math.min(h, maxH));
        } else {
            float r = ratio(), most = Math.min(maxW, maxH * r);
            w = Math.max(Math.min(Math.max(min, min * r), most), Math.min(Math.max(w, h * r), most));
            h = w / r;
        }
        window.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(v, hi));
    }
}
