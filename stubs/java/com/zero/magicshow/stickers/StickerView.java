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
    public interface OnCheckStickerListener {
        void onCheck(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Sticker> unplaced = new ArrayList<>();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker current;
    private OnCheckStickerListener listener;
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

    public void setOnCheckStickerListener(OnCheckStickerListener l) {
        listener = l;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /** Adds the sticker centred (shrunk to fit when larger than the view) and selects it. */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) place(sticker); else unplaced.add(sticker);
        select(sticker);
    }

    private void place(Sticker s) {
        float scale = Math.min(1f, Math.min(getWidth() * 0.8f / s.getWidth(), getHeight() * 0.8f / s.getHeight()));
        s.getMatrix().setScale(scale, scale);
        s.getMatrix().postTranslate((getWidth() - s.getWidth() * scale) / 2f, (getHeight() - s.getHeight() * scale) / 2f);
    }

    private void select(Sticker s) {
        current = s;
        invalidate();
        if (s != null && listener != null) listener.onCheck(s);
    }

    /** Whether there are no stickers. */
    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    /** Removes all stickers. */
    public void removeAllStickers() {
        stickers.clear();
        unplaced.clear();
        current = null;
        invalidate();
    }

    /** Renders all stickers, without the selection border, into a bitmap of the view's size. */
    public Bitmap createBitmap() {
        Bitmap out = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        for (Sticker s : stickers) s.draw(canvas);
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Sticker s : unplaced) place(s);
            unplaced.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker s : stickers) s.draw(canvas);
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
                Sticker hit = null;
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
