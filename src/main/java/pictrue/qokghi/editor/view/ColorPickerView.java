/*
 * Keeps the pick as a fraction from 0 to 1 along the width. Touches set it, onDraw puts the ring
 * there, and getColor blends the two neighbouring entries of colors. The gradient spreads the same
 * colours evenly, so the result matches the bar under the ring.
 */
package pictrue.qokghi.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour bar: the colour under the marker is the picked one. It shows the hues until
 * setColors gives it other colours; the marker starts in the middle.
 */
public class ColorPickerView extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Red at both ends closes the hue circle. The starting 0.5 gives scaled 3, exactly cyan.
     */
    private int[] colors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private float position = 0.5f;
    private OnColorPickerChangeListener listener;

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView picker, int color);

        void onStartTracking(ColorPickerView picker);

        void onStopTracking(ColorPickerView picker);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(4);
        markerPaint.setColor(Color.WHITE);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    /** The colour under the marker. */
    public int getColor() {
        // With the default seven colours, position 0.25 gives scaled 1.5, i 1 and t 0.5, which is
        // halfway from yellow to green. At position 1, i is capped at 5 and t becomes 1, which
        // gives the last colour. This needs at least two colours.
        float scaled = position * (colors.length - 1);
        int i = Math.min((int) scaled, colors.length - 2);
        float t = scaled - i;
        int from = colors[i];
        int to = colors[i + 1];
        return Color.argb(mix(Color.alpha(from), Color.alpha(to), t), mix(Color.red(from), Color.red(to), t),
                mix(Color.green(from), Color.green(to), t), mix(Color.blue(from), Color.blue(to), t));
    }

    private static int mix(int from, int to, float t) {
        // Rounds to the nearest channel value: going from 255 to 0 at t 0.5 gives 128.
        return Math.round(from + (to - from) * t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping keeps drags past either edge on the end colours.
        position = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
        // Start is reported before the colour and stop after it, so stop follows the final colour.
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTracking(this);
        }
        if (listener != null) {
            listener.onColorChanged(this, getColor());
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onStopTracking(this);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        barPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
        // The bar fills the middle half of the height. The radius h/2-2 keeps the 4-pixel ring
        // inside the view.
        canvas.drawRoundRect(0, h / 4, getWidth(), h * 3 / 4, h / 4, h / 4, barPaint);
        canvas.drawCircle(position * getWidth(), h / 2, h / 2 - 2, markerPaint);
    }
}
