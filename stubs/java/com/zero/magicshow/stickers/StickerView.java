// Stand-in for MagicShow's StickerView (not served): holds stickers, draws them, selects and drags them by touch.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    /** Called when a sticker becomes the selected one (by touch or when added). */
    public interface a {
        void a(c sticker);
    }

    private final List<c> stickers = new ArrayList<>();
    private final List<c> unplaced = new ArrayList<>();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private c current;
    private a listener;
    private boolean locked;
    private float lastX, lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        border.setColor(0xFFFFFFFF);
    }

    public void setOnCheckStickerListener(a l) {
        listener = l;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public c getCurrentSticker() {
        return current;
    }

    /** Adds the sticker centred (shrunk to fit when larger than the view) and selects it. */
    public void addSticker(c sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) place(sticker); else unplaced.add(sticker);
        select(sticker);
    }

    private void place(c s) {
        float scale = Math.min(1f, Math.min(getWidth() * 0.8f / s.getWidth(), getHeight() * 0.8f / s.getHeight()));
        s.getMatrix().setScale(scale, scale);
        s.getMatrix().postTranslate((getWidth() - s.getWidth() * scale) / 2f, (getHeight() - s.getHeight() * scale) / 2f);
    }

    private void select(c s) {
        current = s;
        invalidate();
        if (s != null && listener != null) listener.a(s);
    }

    /** Whether there are no stickers. */
    public boolean r() {
        return stickers.isEmpty();
    }

    /** Removes all stickers. */
    public void t() {
        stickers.clear();
        unplaced.clear();
        current = null;
        invalidate();
    }

    /** Renders all stickers, without the selection border, into a bitmap of the view's size. */
    public Bitmap k() {
        Bitmap out = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        for (c s : stickers) s.draw(canvas);
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (c s : unplaced) place(s);
            unplaced.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (c s : stickers) s.draw(canvas);
        if (!locked && current != null && stickers.contains(current)) {
            float[] p = current.getCorners();
            Path outline = new Path();
            outline.moveTo(p[0], p[1]);
            outline.lineTo(p[2], p[3]);
            outline.lineTo(p[4], p[5]);
            outline.lineTo(p[6], p[7]);
            outline.close();
            canvas.drawPath(outline, border);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked || !isEnabled()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                c hit = null;
                for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                    if (stickers.get(i).contains(x, y)) hit = stickers.get(i);
                }
                if (hit == null) {
                    current = null;
                    invalidate();
                    return false;
                }
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                select(hit);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.getMatrix().postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
