// Stand-in for MagicShow's StickerHelper (not served): adds a sticker decoded from a raw image resource.
package com.zero.magicshow.stickers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public final class StickerHelper {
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
        return d_2.b(view, new BitmapDrawable(view.getResources(), bitmap));
    }
}
