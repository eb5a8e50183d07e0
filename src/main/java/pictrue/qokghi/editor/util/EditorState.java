package pictrue.qokghi.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * What the editing screens hand to each other.
 */
public class EditorState {
    /** The finished picture a screen hands to PsSaveActivity. */
    public static Bitmap resultBitmap;
    /** The working picture a tool screen edits in place when it is started without a file. */
    public static Bitmap currentBitmap;
    /** Paths picked on Home; the special effects screen opens one of them by index. */
    public static List<String> mImages = new ArrayList<>();

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
