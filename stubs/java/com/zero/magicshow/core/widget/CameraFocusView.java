package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for MagicShow's focus mark: a ring shown where the user tapped until focusing ends. */
public class CameraFocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x = -1;
    private float y = -1;

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.YELLOW);
    }

    /** Shows the mark at the point. */
    public void beginFocus(float x, float y) {
        this.x = x;
        this.y = y;
        invalidate();
    }

    /** Focusing ended: hides the mark. */
    public void endFocus() {
        x = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (x >= 0) {
            canvas.drawCircle(x, y, 60, paint);
        }
    }
}
