// Stand-in for MagicShow's MosaicView (not served): paints pixelated blocks of the picture along the finger's path, with undo.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MosaicView extends View {
    /** One finger stroke in bitmap pixels, with the block size and brush width it was painted with. */
    private static final class Stroke {
        final int block;
        final float width;
        final List<float[]> points = new ArrayList<>();

        Stroke(int block, float width) {
            this.block = block;
            this.width = width;
        }
    }

    private final Paint viewPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final List<Stroke> strokes = new ArrayList<>();
    private final Map<Integer, Bitmap> mosaics = new HashMap<>();
    private final RectF imageRect = new RectF();
    private Bitmap original, edited;
    private Canvas editedCanvas;
    private Stroke current;
    private float mosaicSize = 20f;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap;
        mosaics.clear();
        strokes.clear();
        current = null;
        edited = null;
        layoutImage();
        invalidate();
    }

    /** Block size, in bitmap pixels, of the strokes painted from now on. */
    public void setMosaicSize(float size) {
        mosaicSize = Math.max(1f, size);
    }

    /** Undoes the last stroke. */
    public void undo() {
        if (strokes.isEmpty()) return;
        strokes.remove(strokes.size() - 1);
        current = null;
        edited = null;
        if (!strokes.isEmpty()) {
            ensureEdited();
            for (Stroke s : strokes) paint(s, 0);
        }
        invalidate();
    }

    /** Clears all strokes. */
    public void clear() {
        strokes.clear();
        current = null;
        edited = null;
        invalidate();
    }

    /** Whether anything is painted. */
    public boolean hasMosaic() {
        return !strokes.isEmpty();
    }

    /** The full-size picture with the strokes applied; the original when nothing is painted. */
    public Bitmap getImageBitmap() {
        if (strokes.isEmpty() || edited == null) return original;
        return edited.copy(Bitmap.Config.ARGB_8888, false);
    }

    private void ensureEdited() {
        if (edited != null) return;
        edited = original.copy(Bitmap.Config.ARGB_8888, true);
        editedCanvas = new Canvas(edited);
    }

    /** The whole picture pixelated in blocks of the given size, each block its average colour. */
    private Bitmap mosaic(int block) {
        Bitmap m = mosaics.get(block);
        if (m != null) return m;
        int w = original.getWidth(), h = original.getHeight();
        int[] px = new int[w * h];
        original.getPixels(px, 0, w, 0, 0, w, h);
        for (int by = 0; by < h; by += block) {
            for (int bx = 0; bx < w; bx += block) {
                int ex = Math.min(bx + block, w), ey = Math.min(by + block, h);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int c = px[y * w + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                long n = (long) (ex - bx) * (ey - by);
                int avg = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = by; y < ey; y++) java.util.Arrays.fill(px, y * w + bx, y * w + ex, avg);
            }
        }
        m = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        mosaics.put(block, m);
        return m;
    }

    /** Paints the stroke's segments from index {@code from} on onto the edited picture. */
    private void paint(Stroke s, int from) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(new BitmapShader(mosaic(s.block), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(s.width);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        List<float[]> pts = s.points;
        if (pts.size() == 1) {
            editedCanvas.drawPoint(pts.get(0)[0], pts.get(0)[1], p);
            return;
        }
        for (int i = Math.max(1, from); i < pts.size(); i++) {
            float[] a = pts.get(i - 1), b = pts.get(i);
            editedCanvas.drawLine(a[0], a[1], b[0], b[1], p);
        }
    }

    private void layoutImage() {
        if (original == null) return;
        float vw = getWidth(), vh = getHeight();
        float s = Math.min(vw / original.getWidth(), vh / original.getHeight());
        float w = original.getWidth() * s, h = original.getHeight() * s;
        imageRect.set((vw - w) / 2, (vh - h) / 2, (vw + w) / 2, (vh + h) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (original == null || imageRect.isEmpty()) return;
        canvas.drawBitmap(edited != null ? edited : original, null, imageRect, viewPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (original == null || imageRect.isEmpty() || !isEnabled()) return false;
        float scale = imageRect.width() / original.getWidth();
        float[] pt = {(e.getX() - imageRect.left) / scale, (e.getY() - imageRect.top) / scale};
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                int block = Math.round(mosaicSize);
                float brush = Math.max(32 * getResources().getDisplayMetrics().density / scale, 2f * block);
                current = new Stroke(block, brush);
                current.points.add(pt);
                strokes.add(current);
                ensureEdited();
                paint(current, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) return true;
                current.points.add(pt);
                paint(current, current.points.size() - 1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }
}
