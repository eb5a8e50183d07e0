package pictrue.qokghi.editor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.gmnzpni.haugieo.ahao.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** What many tests need: the config server of stubs/server, and waiting for the main looper. */
public final class TestSupport {

    /** Starts stubs/server on the port of the app's server setting; close() stops it. */
    public static AutoCloseable startConfigServer() throws Exception {
        String port = String.valueOf(Uri.parse(RuntimeEnvironment.getApplication()
                .getString(R.string.server_url)).getPort());
        File root = new File(System.getProperty("user.dir")).getParentFile();
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/server/ConfigServer.java", port).directory(root).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("config server on")) {
        }
        if (line == null) {
            throw new IllegalStateException("config server did not start");
        }
        return process::destroy;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger across the middle of the view, left to right. */
    public static void stroke(View view) {
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
    }

    /** Taps the button with this text in the dialog shown last. */
    public static void clickDialogAction(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps the view under root that shows this text. */
    public static void clickText(View root, String text) {
        View view = find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root, depth first, that matches. */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Each button of the group lies inside it and is as wide as its circle plus its text. */
    public static void assertEachShowsWhole(RadioGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            assertTrue(button.getText() + " shows whole", button.getRight() <= group.getWidth()
                    && button.getCompoundPaddingLeft() + button.getCompoundPaddingRight()
                    + Layout.getDesiredWidth(button.getText(), button.getPaint()) <= button.getWidth());
        }
    }

    /** Writes a picture of one colour as a PNG file in the app's files folder. */
    public static String writePicture(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Makes MediaStore answer with one image row for each of these files. */
    public static void provideImages(String... paths) {
        Images.paths = paths;
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
    }

    public static class Images extends ContentProvider {
        static String[] paths = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
