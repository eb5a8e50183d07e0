// Stand-in for MagicShow's TwoLineSeekBar (not served): a ranged slider with a default point, drawn as a line and a thumb.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwoLineSeekBar extends View {
    /** onSeekChanged while dragging or set, onSeekStopped when the drag stops; both get (value, max). */
    public interface OnSeekChangeListener {
        void onSeekChanged(float value, float max);

        void onSeekStopped(float value, float max);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private OnSeekChangeListener listener;
    private float start = 0f, end = 100f, def = 0f, step = 1f, value = 0f;

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener l) {
        listener = l;
    }

    /** Puts the value back on the default point, without reporting. */
    public void reset() {
        value = def;
        invalidate();
    }

    /** Sets the range, the default point and the step; the value becomes the default. */
    public void setSeekLength(int start, int end, int defaultValue, float step) {
        this.start = Math.min(start, end);
        this.end = Math.max(start, end);
        this.step = step > 0 ? step : 1f;
        def = clamp(defaultValue);
        value = def;
        invalidate();
    }

    public void setValue(float v) {
        value = clamp(v);
        invalidate();
        if (listener != null) listener.onSeekChanged(value, end);
    }

    private float clamp(float v) {
        v = Math.max(start, Math.min(end, v));
        return Math.min(end, start + Math.round((v - start) / step) * step);
    }

    private float radius() {
        return 8 * density;
    }

    private float xOf(float v) {
        float r = radius(), span = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r;
        return getPaddingLeft() + r + (end == start ? 0 : (v - start) / (end - start)) * Math.max(span, 0);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int h = (int) (radius() * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x0 = xOf(start), x1 = xOf(end), xd = xOf(def), xv = xOf(value);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x0, cy, x1, cy, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(xd, cy, xv, cy, paint);
        canvas.drawCircle(xd, cy, 2.5f * density, paint);
        paint.setColor(0xFFFF5A5F);
        canvas.drawCircle(xv, cy, radius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                float r = radius(), span = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r;
                float f = span <= 0 ? 0 : (event.getX() - getPaddingLeft() - r) / span;
                float v = clamp(start + Math.max(0, Math.min(1, f)) * (end - start));
                if (v != value || event.getActionMasked() == MotionEvent.ACTION_DOWN) setValue(v);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onSeekStopped(value, end);
                return true;
            default:
                return true;
        }
    }
}
