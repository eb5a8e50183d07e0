// Stand-in for MagicShow's StickerHelper (not served): adds a drawable sticker (also one decoded from a raw image resource) or a text sticker, centred, to a StickerView.
package com.zero.magicshow.stickers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

public final class StickerHelper {
    private static final float TEXT_SIZE_SP = 28f;

    private StickerHelper() {
    }

    /** Decodes the raw resource and adds it centred; returns null (adding nothing) when it is not an image. */
    public static DrawableSticker addSticker(StickerView view, int rawResId) {
        Bitmap bitmap;
        try (InputStream in = view.getResources().openRawResource(rawResId)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            bitmap = null;
        }
        if (bitmap == null) return null;
        return addSticker(view, new BitmapDrawable(view.getResources(), bitmap));
    }

    public static DrawableSticker addSticker(StickerView view, Drawable drawable) {
        DrawableSticker sticker = new DrawableSticker(drawable);
        view.addSticker(sticker);
        return sticker;
    }

    /** Adds a text sticker with that colour, typeface and opacity (0..255). */
    public static TextSticker addTextSticker(StickerView view, String text, int color, Typeface typeface, int alpha) {
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                view.getResources().getDisplayMetrics());
        TextSticker sticker = new TextSticker(text, size);
        sticker.setTextColor(color);
        sticker.setTypeface(typeface);
        sticker.setAlpha(alpha);
        sticker.resizeText();
        view.addSticker(sticker);
        return sticker;
    }
}
