// Stand-in for MagicShow's sticker helper (not served): adds a drawable or a text sticker, centred, to a StickerView.
package com.zero.magicshow.stickers;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public final class d_2 {
    private static final float TEXT_SIZE_SP = 28f;

    private d_2() {
    }

    public static DrawableSticker b(StickerView view, Drawable drawable) {
        DrawableSticker sticker = new DrawableSticker(drawable);
        view.addSticker(sticker);
        return sticker;
    }

    /** Adds a text sticker with that colour, typeface and opacity (0..255). */
    public static e_2 c(StickerView view, String text, int color, Typeface typeface, int alpha) {
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                view.getResources().getDisplayMetrics());
        e_2 sticker = new e_2(text, size);
        sticker.B(color);
        sticker.C(typeface);
        sticker.y(alpha);
        sticker.x();
        view.addSticker(sticker);
        return sticker;
    }
}
