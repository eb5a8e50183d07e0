// Stand-in for MagicShow's MagicImageView (not served): a GPU filter view, here rendered in software with ColorMatrix and a 3x3 sharpen.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicImageView extends ImageView {
    private static final int PREVIEW_MAX = 1280;
    private final Object lock = new Object();
    private Bitmap source;
    private Bitmap preview;
    private MagicFilterType filterType = MagicFilterType.NONE;
    // brightness, contrast, exposure, hue, saturation, sharpen
    private float brightness, contrast = 1f, exposure, hue, saturation = 1f, sharpen;

    public MagicImageView(Context context) {
        super(context);
    }

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty body in this stub, so the call has no effect; on a SurfaceView, which a GPU filter
     * view normally is, setZOrderOnTop(true) places the view's surface above its window.
     */
    public void setZOrderOnTop(boolean onTop) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        synchronized (lock) {
            setSource(bitmap);
        }
        refreshDisplay();
    }

    private void setSource(Bitmap bitmap) {
        source = bitmap;
        preview = bitmap;
        if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > PREVIEW_MAX) {
            float s = (float) PREVIEW_MAX / Math.max(bitmap.getWidth(), bitmap.getHeight());
            preview = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)),
                    Math.max(1, Math.round(bitmap.getHeight() * s)), true);
        }
    }

    /** Re-renders the display from the source through the current filter. */
    public void refreshDisplay() {
        Bitmap shown;
        synchronized (lock) {
            shown = preview == null || filterType == MagicFilterType.NONE ? preview : render(preview);
        }
        super.setImageBitmap(shown);
    }

    public void setFilter(MagicFilterType type) {
        synchronized (lock) {
            filterType = type == null ? MagicFilterType.NONE : type;
            resetAdjustments();
        }
        refreshDisplay();
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    /** Sets one adjustment value; only shown while an adjustment filter is active. */
    public void setAdjustValue(float value, MagicFilterType type) {
        synchronized (lock) {
            switch (type) {
                case BRIGHTNESS: brightness = value; break;
                case CONTRAST: contrast = value; break;
                case EXPOSURE: exposure = value; break;
                case HUE: hue = value; break;
                case SATURATION: saturation = value; break;
                case SHARPEN: sharpen = value; break;
                default: return;
            }
        }
        refreshDisplay();
    }

    /**
     * Commits: renders the full picture through the current filter; the result becomes the picture
     * that is shown and that getBitmap() returns, and the filter goes back to NONE.
     */
    public void commit() {
        synchronized (lock) {
            if (source == null) return;
            setSource(render(source));
            filterType = MagicFilterType.NONE;
            resetAdjustments();
        }
        post(this::refreshDisplay);
    }

    /** Restores: drops filter and adjustments and shows the source. */
    public void restore() {
        synchronized (lock) {
            filterType = MagicFilterType.NONE;
            resetAdjustments();
        }
        refreshDisplay();
    }

    public Bitmap getBitmap() {
        synchronized (lock) {
            return source;
        }
    }

    private void resetAdjustments() {
        brightness = 0f;
        contrast = 1f;
        exposure = 0f;
        hue = 0f;
        saturation = 1f;
        sharpen = 0f;
    }

    private boolean isAdjust() {
        return filterType.ordinal() >= MagicFilterType.BRIGHTNESS.ordinal()
                && filterType.ordinal() <= MagicFilterType.IMAGE_ADJUST.ordinal();
    }

    private Bitmap render(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix()));
        new Canvas(out).drawBitmap(src, 0f, 0f, paint);
        if (isAdjust() && sharpen != 0f) sharpen(out, sharpen > 0 ? sharpen / 4f : sharpen / 20f);
        return out;
    }

    private ColorMatrix matrix() {
        ColorMatrix m = new ColorMatrix();
        if (isAdjust()) {
            float e = (float) Math.pow(2, exposure);
            m.postConcat(scale(e, e, e, 0, 0, 0));
            float b = brightness * 255f;
            m.postConcat(scale(1, 1, 1, b, b, b));
            float t = 127.5f * (1 - contrast);
            m.postConcat(scale(contrast, contrast, contrast, t, t, t));
            ColorMatrix s = new ColorMatrix();
            s.setSaturation(saturation);
            m.postConcat(s);
            m.postConcat(hueRotation(hue));
            return m;
        }
        switch (filterType) {
            case WARM: return scale(1.12f, 1.02f, 0.82f, 12, 2, -6);
            case COOL: return scale(0.84f, 1f, 1.16f, -6, 2, 14);
            case SEPIA: return new ColorMatrix(new float[] {
                    0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
            case GRAY: m.setSaturation(0f); return m;
            case VIVID:
                m.setSaturation(1.6f);
                m.postConcat(scale(1.15f, 1.15f, 1.15f, -19, -19, -19));
                return m;
            case FADE:
                m.setSaturation(0.6f);
                m.postConcat(scale(0.8f, 0.8f, 0.8f, 38, 38, 38));
                return m;
            case INVERT: return scale(-1, -1, -1, 255, 255, 255);
            default: return m;
        }
    }

    private static ColorMatrix scale(float r, float g, float b, float tr, float tg, float tb) {
        return new ColorMatrix(new float[] {r, 0, 0, 0, tr, 0, g, 0, 0, tg, 0, 0, b, 0, tb, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix hueRotation(float degrees) {
        double a = Math.toRadians(degrees);
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        return new ColorMatrix(new float[] {
                0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
                0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
                0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** 3x3 kernel: centre 1+4k, the four neighbours -k (k > 0 sharpens, k < 0 blurs). */
    private static void sharpen(Bitmap bmp, float k) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        bmp.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            int up = Math.max(y - 1, 0) * w, row = y * w, down = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++) {
                int l = Math.max(x - 1, 0), r = Math.min(x + 1, w - 1);
                int p = in[row + x], n1 = in[up + x], n2 = in[down + x], n3 = in[row + l], n4 = in[row + r];
                int res = p & 0xff000000;
                for (int sh = 0; sh <= 16; sh += 8) {
                    float v = (1 + 4 * k) * ((p >> sh) & 0xff) - k * (((n1 >> sh) & 0xff) + ((n2 >> sh) & 0xff)
                            + ((n3 >> sh) & 0xff) + ((n4 >> sh) & 0xff));
                    res |= Math.max(0, Math.min(255, Math.round(v))) << sh;
                }
                out[row + x] = res;
            }
        }
        bmp.setPixels(out, 0, w, 0, 0, w, h);
    }
}
