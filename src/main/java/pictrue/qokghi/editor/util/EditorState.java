package pictrue.qokghi.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.gmnzpni.haugieo.ahao.R;

import java.util.ArrayList;
import java.util.Arrays;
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

    /** The drawable with its bounds set to its own size, as setCompoundDrawables needs. */
    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /** Frame thumbnails; position 0 is the entry that picks an outside image as the frame. */
    public static List<Integer> getFrames() {
        return new ArrayList<>(Arrays.asList(R.mipmap.ic_frame_pick, R.mipmap.ic_frame1, R.mipmap.ic_frame2, R.mipmap.ic_frame3));
    }

    /** The frames at the positions of getFrames(); position 0 has none. */
    public static List<Integer> getFrameBigList() {
        return Arrays.asList(0, R.mipmap.ic_frame_big1, R.mipmap.ic_frame_big2, R.mipmap.ic_frame_big3);
    }

    public static List<Integer> getGraffitiColors() {
        return new ArrayList<>(Arrays.asList(Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.BLUE, 0xFF9C27B0,
                Color.BLACK, Color.WHITE));
    }
}
