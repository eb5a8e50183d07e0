// Stand-in for the puzzle library's DegreeSeekBar (not served): a ruler dragged sideways to pick an int.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One tick per value, a long tick every fifth; the ruler scrolls under a fixed centre mark with
 * the current value written above it. Dragging left by one tick spacing adds one.
 */
public class DegreeSeekBar extends View {
    public interface ScrollingListener {
        void onScroll(int currentDegrees);

        void onScrollStart();

        void onScrollEnd();
    }

    private final float density = getResources().getDisplayMetrics().density, spacing = 8 * density;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG), markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min = -45, max = 45, current, downValue;
    private float downX;
    private ScrollingListener listener;

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickPaint.setColor(0xFF9E9E9E);
        tickPaint.setStrokeWidth(density);
        markPaint.setColor(0xFFFF9800);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setTextSize(12 * density);
        markPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Not clamped here, so it may be set before the range that contains it; the range clamps it. */
    public void setCurrentDegrees(int degrees) {
        current = degrees;
        invalidate();
    }

    public void setDegreeRange(int minDegrees, int maxDegrees) {
        min = Math.min(minDegrees, maxDegrees);
        max = Math.max(minDegrees, maxDegrees);
        current = Math.max(min, Math.min(max, current));
        invalidate();
    }

    public void setScrollingListener(ScrollingListener scrollingListener) {
        listener = scrollingListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getX();
                downValue = current;
                if (listener != null) listener.onScrollStart();
                break;
            case MotionEvent.ACTION_MOVE:
                int value = Math.max(min, Math.min(max, downValue + Math.round((downX - event.getX()) / spacing)));
                if (value != current) {
                    current = value;
                    invalidate();
                    if (listener != null) listener.onScroll(value);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onScrollEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize((int) (48 * density), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, base = getHeight() * .55f;
        for (int v = min; v <= max; v++) {
            float x = cx + (v - current) * spacing;
            if (x < -spacing || x > getWidth() + spacing) continue;
            float half = (v % 5 == 0 ? 8 : 4) * density;
            canvas.drawLine(x, base - half, x, base + half, tickPaint);
        }
        canvas.drawLine(cx, base - 10 * density, cx, base + 10 * density, markPaint);
        canvas.drawText(String.valueOf(current), cx, base - 13 * density, markPaint);
    }
}
