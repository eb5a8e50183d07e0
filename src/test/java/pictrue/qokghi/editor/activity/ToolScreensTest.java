/*
 * Drives the photo tool screens (adjust, crop, graffiti, mosaic, sticker, text) through
 * Robolectric and checks what each one leaves behind. Each test calls open(), which stores the new
 * activity in the screen field. click(), confirm(), tap() and assertSaveScreenAsked() all act on
 * that field, so a later open() retargets them. A screen gets its input either as a file path in
 * the "Picture" extra or, without one, from the static EditorState.currentBitmap. The tests expect
 * the first kind to start PsSaveActivity with EditorState.resultBitmap on confirm, and the second
 * to finish with a result code and replace currentBitmap on RESULT_OK.
 */
package pictrue.qokghi.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gmnzpni.haugieo.ahao.R;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.core.widget.TwoLineSeekBar;
import com.zero.magicshow.stickers.StickerView;
import com.zero.magicshow.stickers.TextSticker;
import com.zero.magicshow.widget.GraffitiView;
import com.zero.magicshow.widget.MosaicView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import pictrue.qokghi.editor.TestSupport;
import pictrue.qokghi.editor.ViewIds;
import pictrue.qokghi.editor.util.EditorState;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    /**
     * Opaque grey with red, green and blue each 0x80 (128); the adjust test expects the red to
     * rise by 51 to 179.
     */
    private static final int GREY = 0xFF808080;
    private Activity screen;

    @Before
    public void reset() {
        // EditorState is static and outlives a test, so a leftover bitmap would open the next
        // screen as if a picture were loaded; the adjust screen, for one, finishes at once only
        // when it finds none.
        EditorState.currentBitmap = null;
        EditorState.resultBitmap = null;
    }

    private static Bitmap grey() {
        // 64 by 48 is the size the crop checks rely on: a 2:1 cut is about 64 by 32, and a free
        // crop keeps width 64.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        return bitmap;
    }

    /** Black and white stripes one pixel wide, which a mosaic turns grey. */
    private static String stripes() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                // Even columns are black and odd ones white, so (1, 24) is white and (32, 24) is
                // black before any mosaic.
                bitmap.setPixel(x, y, x % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        // Saved as a file because the mosaic screen takes its picture as a path in the "Picture"
        // extra; PNG is lossless, so the loaded pixels stay exactly black and white.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stripes.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private <T extends Activity> T open(Class<T> type, String picture) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Without a picture, the screen must work on whatever EditorState.currentBitmap the test
        // set up beforehand.
        if (picture != null) {
            intent.putExtra("Picture", picture);
        }
        if (picture != null) {
            // Cleared so the wait below ends only once the file's bitmap is loaded, not on a
            // bitmap left by an earlier open().
            EditorState.currentBitmap = null;
        }
        // setup() creates, starts, resumes and shows the activity, so its views can be found and
        // clicked straight away.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        screen = activity;
        // The picture is loaded when the screen has made it the working bitmap.
        TestSupport.idleUntil(() -> EditorState.currentBitmap != null || activity.isFinishing());
        return activity;
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Idling the main looper runs what the click posted, so the asserts that follow see its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm() throws Exception {
        // The right image of the top bar is the confirm action on every tool screen tested here.
        click(R.id.top_bar_right_image);
    }

    private void tap(int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // already bound can be tapped.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertSaveScreenAsked() {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // start in order.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PsSaveActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void adjustKeepsEachModesValueAndReplacesTheWorkingBitmap() throws Exception {
        open(PsAdjustActivity.class, null);
        assertTrue("no bitmap closes it", screen.isFinishing());

        EditorState.currentBitmap = grey();
        // Paints the right half (x 32 to 63) white, which gives the picture an edge at x = 32 for
        // sharpening to act on.
        Canvas whiteHalf = new Canvas(EditorState.currentBitmap);
        whiteHalf.clipRect(32, 0, 64, 48);
        whiteHalf.drawColor(Color.WHITE);
        open(PsAdjustActivity.class, null);
        confirm();
        assertTrue("nothing moved: just closes", screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        open(PsAdjustActivity.class, null);
        TwoLineSeekBar bar = screen.findViewById(ViewIds.adjustSeekBar);
        // Set while brightness is checked. Switching to contrast then shows contrast's own -50.0,
        // and switching back shows 40.0 again, so each mode keeps its own value.
        bar.setValue(40f);
        ((RadioGroup) screen.findViewById(ViewIds.adjustTypeGroup)).check(R.id.rb_adjust_contrast);
        assertEquals("-50.0", ((TextView) screen.findViewById(ViewIds.adjustValueText)).getText().toString());
        ((RadioGroup) screen.findViewById(ViewIds.adjustTypeGroup)).check(R.id.rb_adjust_brightness);
        assertEquals("40.0", ((TextView) screen.findViewById(ViewIds.adjustValueText)).getText().toString());
        TestSupport.assertEachShowsWhole(screen.findViewById(ViewIds.adjustTypeGroup));
        click(R.id.rb_adjust_sharpening);
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_adjust_sharpening)).isChecked());
        MagicImageView photo = screen.findViewById(ViewIds.photoView);
        // Taken before the bar moves, so the later sameAs compares the sharpened preview against
        // the unsharpened one.
        Bitmap preview = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        bar.setValue(100f);
        assertFalse("sharpening shows on the edge", preview.sameAs(((BitmapDrawable) photo.getDrawable()).getBitmap()));
        click(R.id.top_bar_right_image);
        // Confirm does not finish within the idle in click(), so the test waits for isFinishing.
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // (5, 5) lies in the flat grey half, away from the edge at x = 32; the expected red of
        // 0x80 + 51 = 179, give or take 1, is the effect of brightness 40 on 128.
        assertEquals(0x80 + 51, Color.red(EditorState.currentBitmap.getPixel(5, 5)), 1);
    }

    @Test
    public void cropRatioButtonsFixTheWindowAndConfirmHandsTheCutOn() throws Exception {
        open(PsCropActivity.class, TestSupport.writePicture("grey.png", GREY));
        TestSupport.assertEachShowsWhole(screen.findViewById(ViewIds.cropRatioGroup));
        ((RadioGroup) screen.findViewById(ViewIds.cropRatioGroup)).check(R.id.rb_crop2);
        confirm();
        assertSaveScreenAsked();
        assertEquals(EditorState.resultBitmap.getWidth(), EditorState.resultBitmap.getHeight());

        // A fresh grey bitmap with no extra: confirm now answers with RESULT_OK and replaces
        // currentBitmap instead of opening the save screen.
        EditorState.currentBitmap = grey();
        open(PsCropActivity.class, null);
        ((RadioGroup) screen.findViewById(ViewIds.cropRatioGroup)).check(R.id.rb_crop6);
        confirm();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A 2:1 cut of 64 by 48 gives about 64 by 32; the delta of 1 allows for rounding.
        assertEquals(2 * EditorState.currentBitmap.getHeight(), EditorState.currentBitmap.getWidth(), 1);

        // This screen opens on the 2:1 result just made, so the whole picture here means the full
        // width 64 of that cut.
        open(PsCropActivity.class, null);
        ((RadioGroup) screen.findViewById(ViewIds.cropRatioGroup)).check(R.id.rb_crop1);
        confirm();
        assertEquals("free ratio keeps the whole picture", 64, EditorState.currentBitmap.getWidth());
    }

    @Test
    public void graffitiDrawsUndoesErasesAndMergesOnConfirm() throws Exception {
        open(PsGraffitiActivity.class, TestSupport.writePicture("grey.png", GREY));
        GraffitiView graffiti = screen.findViewById(ViewIds.graffitiView);
        TestSupport.stroke(graffiti);
        // Undo removes the only stroke, so confirm has nothing to merge and just closes.
        click(ViewIds.undoButton);
        assertFalse(graffiti.hasDrawing());
        confirm();
        assertTrue("nothing drawn closes", screen.isFinishing());

        open(PsGraffitiActivity.class, TestSupport.writePicture("grey.png", GREY));
        graffiti = screen.findViewById(ViewIds.graffitiView);
        ((RadioGroup) screen.findViewById(ViewIds.modeGroup)).check(R.id.rb_graffiti2);
        // rb_graffiti2 switches to the eraser, which hides the colour picker but keeps its space
        // (INVISIBLE, not GONE).
        assertTrue(graffiti.isEraser());
        assertEquals(View.INVISIBLE, screen.findViewById(ViewIds.colorPicker).getVisibility());
        ((RadioGroup) screen.findViewById(ViewIds.modeGroup)).check(R.id.rb_graffiti1);
        TestSupport.stroke(graffiti);
        confirm();
        assertSaveScreenAsked();
        Bitmap result = EditorState.resultBitmap;
        // Checks the merged bitmap rather than the view: its centre pixel must differ from the
        // grey the picture was loaded with.
        assertNotEquals(GREY, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));

        String missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.png").getPath();
        // Built directly rather than through open(), so the wait is for the error dialog and not
        // for a loaded bitmap; the path names a file that is never written.
        screen = Robolectric.buildActivity(PsGraffitiActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PsGraffitiActivity.class).putExtra("Picture", missing)).setup().get();
        // Ends once the latest dialog shows a TextView holding that error text.
        TestSupport.idleUntil(() -> TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && "图片错误".contentEquals(((TextView) v).getText())) != null);
        // Stroking the container rather than a graffiti view leaves nothing drawn, so confirm only
        // closes the screen.
        TestSupport.stroke(screen.findViewById(ViewIds.imageContainer));
        confirm();
        assertTrue("no picture: nothing drawn, closes", screen.isFinishing());
    }

    @Test
    public void mosaicPixelatesWithUndoAndClear() throws Exception {
        String picture = stripes();
        open(PsMosaicActivity.class, picture);
        MosaicView mosaic = screen.findViewById(ViewIds.mosaicView);
        TestSupport.stroke(mosaic);
        assertTrue(mosaic.hasMosaic());
        // Undo drops the single stroke, and clear later drops a new one; each leaves no mosaic.
        click(ViewIds.undoButton);
        assertFalse(mosaic.hasMosaic());
        TestSupport.stroke(mosaic);
        click(ViewIds.clearButton);
        assertFalse(mosaic.hasMosaic());
        confirm();
        assertSaveScreenAsked();
        // (1, 24) is in a white column, and an unchanged picture keeps it white.
        assertEquals("nothing painted: the picture as it was", Color.WHITE, EditorState.resultBitmap.getPixel(1, 24));

        open(PsMosaicActivity.class, picture);
        TestSupport.stroke(screen.findViewById(ViewIds.mosaicView));
        confirm();
        assertSaveScreenAsked();
        // (32, 24) starts black; a mosaic block over the stripes blends black and white into a
        // value that is neither.
        int pixel = EditorState.resultBitmap.getPixel(32, 24);
        assertTrue(pixel != Color.WHITE && pixel != Color.BLACK);
    }

    @Test
    public void stickersFromTheTypePanelAreMergedOnConfirm() throws Exception {
        EditorState.currentBitmap = grey();
        open(PsStickerActivity.class, null);
        confirm();
        assertTrue(screen.isFinishing());
        assertEquals("no stickers: no result", Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        open(PsStickerActivity.class, TestSupport.writePicture("grey.png", GREY));
        StickerView stickers = screen.findViewById(ViewIds.stickerView);
        // Row 0 of the type list shows the panel that holds the sticker list.
        tap(ViewIds.typeRecycler, 0);
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.panelLayout).getVisibility());
        tap(ViewIds.stickerRecycler, 0);
        assertFalse("the first three are added at once", stickers.isNoneSticker());
        tap(ViewIds.typeRecycler, 0);
        tap(ViewIds.stickerRecycler, 5);
        confirm();
        assertSaveScreenAsked();
        Bitmap result = EditorState.resultBitmap;
        assertNotEquals(GREY, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
    }

    @Test
    public void textDialogRefusesEmptyTextAndMergesTheSticker() throws Exception {
        open(PsTxtActivity.class, TestSupport.writePicture("grey.png", GREY));
        confirm();
        assertTrue("no text closes", screen.isFinishing());

        open(PsTxtActivity.class, TestSupport.writePicture("grey.png", GREY));
        RecyclerView typefaces = screen.findViewById(R.id.typefaceList);
        // The typeface list fills after the screen is up, and the tap on row 1 below needs at
        // least two rows.
        TestSupport.idleUntil(() -> typefaces.getAdapter().getItemCount() > 1);
        click(R.id.addTextButton);
        // Confirming with the field empty is expected to show a toast and leave the dialog open,
        // so that same dialog's EditText is filled next.
        TestSupport.clickDialogAction("确定");
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast());
        ((EditText) TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof EditText)).setText("HELLO");
        tap(R.id.typefaceList, 1);
        assertEquals("100%", ((TextView) screen.findViewById(R.id.sizeText)).getText().toString());
        TestSupport.clickDialogAction("确定");
        TextSticker sticker = (TextSticker) ((StickerView) screen.findViewById(R.id.stickerView)).getCurrentSticker();
        // A new text sticker is fully opaque, uses the chosen typeface and, with no colour picked,
        // is cyan, rgb(0, 255, 255).
        assertEquals("solid", 255, sticker.getAlpha());
        assertNotEquals(Typeface.DEFAULT, sticker.getTypeface());
        assertEquals(Color.rgb(0, 255, 255), sticker.getTextColor());
        confirm();
        assertSaveScreenAsked();
        // The result must differ from the working bitmap, so the text went into resultBitmap.
        assertFalse(EditorState.resultBitmap.sameAs(EditorState.currentBitmap));
        // dispatchTouchEvent returns true only when the view handles the down event, so the
        // sticker view must still take touches after the save screen was asked for.
        float[] corners = sticker.getCorners();
        assertTrue("back from saving, the text can be moved", screen.findViewById(R.id.stickerView).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (corners[0] + corners[4]) / 2, (corners[1] + corners[5]) / 2, 0)));
    }
}
