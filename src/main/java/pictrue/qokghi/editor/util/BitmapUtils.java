package pictrue.qokghi.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pictrue.qokghi.editor.App;

public class BitmapUtils {

    /**
     * Saves the picture under the public Pictures folder of the app.
     *
     * @return the file's path, or null when it could not be written
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap, App.getInstance().getPicturesPath());
    }

    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Draws the overlay over the base picture, stretched to the base's size.
     */
    public static Bitmap mergeBitmap(Bitmap base, Bitmap overlay) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        return result;
    }

    /**
     * Draws the view, as laid out, into a new picture of its size.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A blurred copy of the picture, shown behind the frame preview.
     */
    public static Bitmap createFrameBackground(Context context, Bitmap bitmap) {
        int w = Math.max(1, bitmap.getWidth() / 16);
        int h = Math.max(1, bitmap.getHeight() / 16);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * Puts the picture in the middle of a width x height canvas and lays the frame over all of it.
     */
    public static Bitmap combineFrame(Bitmap frame, Bitmap src, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, (width - src.getWidth()) / 2f, (height - src.getHeight()) / 2f, null);
        canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), null);
        return result;
    }
}
