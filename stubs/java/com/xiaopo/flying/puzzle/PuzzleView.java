// Stand-in for the puzzle library's PuzzleView (not served): draws a layout's pieces, lines and selection.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout's unit square is mapped to the content rect inset by half the line size, and every
 * area is shrunk by another half line size, so pieces are lineSize apart and lineSize from the
 * edge. Inner lines fill the gaps between pieces, the outer line fills the lineSize-wide frame;
 * wherever neither a picture nor a line is drawn (rounded corners, empty areas, lines turned
 * off) the view's background shows.
 */
public class PuzzleView extends View {
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PuzzleLayout layout;
    private PuzzlePiece handling;
    private int lineSize = 4;
    private float pieceRadian;
    private boolean needDrawLine = true, needDrawOuterLine = true, touchEnable = true;

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setColor(0xFFFFC107);
        handlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Empties every area and clears the handling piece. */
    public void setPuzzleLayout(PuzzleLayout puzzleLayout) {
        layout = puzzleLayout;
        pieces.clear();
        handling = null;
        for (int i = 0; puzzleLayout != null && i < puzzleLayout.getAreaCount(); i++) pieces.add(new PuzzlePiece(i));
        invalidate();
    }

    /** Puts the pictures into the areas in order, from the first area; extra pictures are ignored. */
    public void addPieces(List<Bitmap> bitmaps) {
        for (int i = 0; i < pieces.size() && i < bitmaps.size(); i++) pieces.get(i).set(bitmaps.get(i));
        invalidate();
    }

    /** Gives the handling piece a new picture, without rotation or flips; does nothing without one. */
    public void replace(Bitmap bitmap, String tag) {
        if (handling == null) return;
        handling.set(bitmap);
        invalidate();
    }

    public PuzzlePiece getHandlingPiece() {
        return handling;
    }

    public void clearHandling() {
        handling = null;
        invalidate();
    }

    public void rotate(float degrees) {
        if (handling != null) handling.transform.postRotate(degrees);
        invalidate();
    }

    public void flipHorizontally() {
        if (handling != null) handling.transform.postScale(-1, 1);
        invalidate();
    }

    public void flipVertically() {
        if (handling != null) handling.transform.postScale(1, -1);
        invalidate();
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(int size) {
        lineSize = Math.max(0, size);
        invalidate();
    }

    public void setNeedDrawLine(boolean need) {
        needDrawLine = need;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean need) {
        needDrawOuterLine = need;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /** Corner radius of every piece, in px. */
    public void setPieceRadian(float radian) {
        pieceRadian = Math.max(0, radian);
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || layout == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            handling = null;
            for (PuzzlePiece piece : pieces) {
                float[] poly = piecePolygon(piece.index);
                if (poly != null && contains(poly, event.getX(), event.getY())) handling = piece;
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout == null) return;
        float l = getPaddingLeft(), t = getPaddingTop(), r = getWidth() - getPaddingRight(), b = getHeight() - getPaddingBottom();
        Path inner = new Path();
        inner.addRect(l + lineSize, t + lineSize, r - lineSize, b - lineSize, Path.Direction.CW);
        for (PuzzlePiece piece : pieces) {
            float[] poly = piecePolygon(piece.index);
            if (poly == null) continue;
            inner.op(path(poly, 0), Path.Op.DIFFERENCE);
            if (piece.bitmap == null) continue;
            canvas.save();
            canvas.clipPath(path(poly, pieceRadian));
            canvas.drawBitmap(piece.bitmap, pictureMatrix(piece, poly), bitmapPaint);
            canvas.restore();
        }
        if (lineSize > 0 && needDrawLine) canvas.drawPath(inner, linePaint);
        if (lineSize > 0 && needDrawOuterLine) {
            Path frame = new Path();
            frame.addRect(l, t, r, b, Path.Direction.CW);
            Path hole = new Path();
            hole.addRect(l + lineSize, t + lineSize, r - lineSize, b - lineSize, Path.Direction.CW);
            frame.op(hole, Path.Op.DIFFERENCE);
            canvas.drawPath(frame, linePaint);
        }
        float[] poly = handling == null ? null : piecePolygon(handling.index);
        if (poly != null) canvas.drawPath(path(poly, pieceRadian), handlePaint);
    }

    /** Area i in view coordinates, shrunk by half the line size; null when nothing is left of it. */
    private float[] piecePolygon(int index) {
        float half = lineSize / 2f, l = getPaddingLeft() + half, t = getPaddingTop() + half;
        float w = getWidth() - getPaddingRight() - half - l, h = getHeight() - getPaddingBottom() - half - t;
        float[] p = layout.getArea(index);
        for (int k = 0; k < p.length; k += 2) {
            p[k] = l + p[k] * w;
            p[k + 1] = t + p[k + 1] * h;
        }
        float before = area(p);
        if (half > 0) p = inset(p, half, Math.signum(before));
        return Math.abs(before) < 1e-3f || area(p) * before <= 0 ? null : p;
    }

    /** Moves every edge of a convex polygon inward by d (sign: the polygon's orientation). */
    private static float[] inset(float[] p, float d, float sign) {
        int n = p.length / 2;
        float[] ox = new float[n], oy = new float[n], ex = new float[n], ey = new float[n], out = new float[2 * n];
        for (int k = 0; k < n; k++) {
            int next = (k + 1) % n;
            ex[k] = p[2 * next] - p[2 * k];
            ey[k] = p[2 * next + 1] - p[2 * k + 1];
            float len = (float) Math.hypot(ex[k], ey[k]);
            ox[k] = p[2 * k] - ey[k] / len * sign * d;
            oy[k] = p[2 * k + 1] + ex[k] / len * sign * d;
        }
        for (int k = 0; k < n; k++) {
            int j = (k + n - 1) % n;
            float den = ex[j] * ey[k] - ey[j] * ex[k];
            float s = Math.abs(den) < 1e-6f ? 1 : ((ox[k] - ox[j]) * ey[k] - (oy[k] - oy[j]) * ex[k]) / den;
            out[2 * k] = ox[j] + s * ex[j];
            out[2 * k + 1] = oy[j] + s * ey[j];
        }
        return out;
    }

    private static float area(float[] p) {
        float sum = 0;
        for (int k = 0, n = p.length / 2; k < n; k++) {
            int next = (k + 1) % n;
            sum += p[2 * k] * p[2 * next + 1] - p[2 * next] * p[2 * k + 1];
        }
        return sum / 2;
    }

    private static boolean contains(float[] p, float x, float y) {
        boolean in = false;
        for (int i = 0, n = p.length / 2, j = n - 1; i < n; j = i++) {
            float xi = p[2 * i], yi = p[2 * i + 1], xj = p[2 * j], yj = p[2 * j + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    /** The polygon as a path, each corner rounded with radius r (limited to half its edges). */
    private static Path path(float[] p, float r) {
        Path path = new Path();
        int n = p.length / 2;
        for (int k = 0; k < n; k++) {
            float x = p[2 * k], y = p[2 * k + 1];
            if (r <= 0) {
                if (k == 0) path.moveTo(x, y); else path.lineTo(x, y);
                continue;
            }
            int prev = (k + n - 1) % n, next = (k + 1) % n;
            float px = p[2 * prev] - x, py = p[2 * prev + 1] - y, nx = p[2 * next] - x, ny = p[2 * next + 1] - y;
            float dp = (float) Math.hypot(px, py), dn = (float) Math.hypot(nx, ny);
            float rr = Math.min(r, Math.min(dp, dn) / 2);
            if (k == 0) path.moveTo(x + px * rr / dp, y + py * rr / dp); else path.lineTo(x + px * rr / dp, y + py * rr / dp);
            path.quadTo(x, y, x + nx * rr / dn, y + ny * rr / dn);
        }
        path.close();
        return path;
    }

    /** Centre-crop of the (rotated/flipped) picture over the polygon's bounding box. */
    private static Matrix pictureMatrix(PuzzlePiece piece, float[] poly) {
        RectF box = new RectF(poly[0], poly[1], poly[0], poly[1]);
        for (int k = 2; k < poly.length; k += 2) box.union(poly[k], poly[k + 1]);
        Matrix inverse = new Matrix();
        piece.transform.invert(inverse);
        RectF needed = new RectF(-box.width() / 2, -box.height() / 2, box.width() / 2, box.height() / 2);
        inverse.mapRect(needed);
        Bitmap bitmap = piece.bitmap;
        float scale = Math.max(needed.width() / bitmap.getWidth(), needed.height() / bitmap.getHeight());
        Matrix m = new Matrix();
        m.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postScale(scale, scale);
        m.postConcat(piece.transform);
        m.postTranslate(box.centerX(), box.centerY());
        return m;
    }
}
