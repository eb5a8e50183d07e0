// Stand-in for MagicShow's TextSticker (not served): a text sticker with colour, typeface and opacity.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextSticker extends Sticker {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] lines;
    private int color = Color.BLACK;
    private int alpha = 255;
    private Typeface typeface = Typeface.DEFAULT;
    private int width, height;

    public TextSticker(String text, float textSizePx) {
        lines = (text == null ? "" : text).split("\n", -1);
        paint.setTextSize(textSizePx);
        paint.setTypeface(typeface);
        apply();
        measure();
    }

    public String getText() {
        return String.join("\n", lines);
    }

    /** Sets the text colour (its own alpha is replaced by the sticker opacity). */
    public void setTextColor(int color) {
        this.color = color;
        apply();
    }

    public int getTextColor() {
        return color;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface == null ? Typeface.DEFAULT : typeface;
        paint.setTypeface(this.typeface);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /** Re-measures after a change, keeping the sticker's centre where it was. */
    public void resizeText() {
        float[] before = {width / 2f, height / 2f};
        getMatrix().mapPoints(before);
        measure();
        float[] after = {width / 2f, height / 2f};
        getMatrix().mapPoints(after);
        getMatrix().postTranslate(before[0] - after[0], before[1] - after[1]);
    }

    /** Sets the opacity, 0..255. */
    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        apply();
    }

    public int getAlpha() {
        return alpha;
    }

    private void apply() {
        paint.setColor(color);
        paint.setAlpha(alpha * Color.alpha(color) / 255);
    }

    private void measure() {
        float w = 0;
        for (String line : lines) w = Math.max(w, paint.measureText(line));
        float pad = paint.getTextSize() / 4;
        width = Math.max(1, (int) Math.ceil(w + 2 * pad));
        height = Math.max(1, (int) Math.ceil(paint.getFontSpacing() * lines.length + 2 * pad));
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        float pad = paint.getTextSize() / 4, y = pad - paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, pad, y, paint);
            y += paint.getFontSpacing();
        }
    }
}
