/*
 * Drives the collage screens through Robolectric and checks what they draw. The template screen
 * picks a piece count, asks the picker for exactly that many pictures and forwards them in an
 * intent to the collage screen. That intent, built by collageIntent, is launched through open.
 * open waits for the loading tip to close before any test reads pixels. drawn renders the puzzle
 * view into a bitmap so layout, piece tools, line, corner and colour settings and save can be
 * checked by colour.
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import pictrue.qokghi.editor.TestSupport;
import pictrue.qokghi.editor.ViewIds;
import pictrue.qokghi.editor.util.EditorState;

@RunWith(RobolectricTestRunner.class)
public class JigsawTest {
    /**
     * Set by open and read by every helper, so open must run before drawn, click or drag.
     */
    private JigsawActivity collage;

    /** A picture red on its left half and blue on its right. */
    private static String twoTone() throws Exception {
        // Columns 0 to 31 become red and 32 to 63 stay blue, so a horizontal flip swaps which
        // colour sits at a given x.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 64; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        // Written under the app's files directory so the screen can load it by path; each call
        // overwrites the same file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "two.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Wraps each path in a MediaModel with the same two numeric arguments; only the paths and the
     * list size matter to these tests.
     */
    private static ArrayList<MediaModel> models(String... paths) {
        ArrayList<MediaModel> list = new ArrayList<>();
        for (String path : paths) {
            list.add(new MediaModel(path, 1, 0));
        }
        return list;
    }

    private void open(Intent intent) throws Exception {
        // Clears recorded dialogs so getLatestDialog refers to dialogs shown by this launch, not a
        // previous open in the same test.
        ShadowDialog.reset();
        collage = Robolectric.buildActivity(JigsawActivity.class, intent).setup().get();
        // Runs posted main-thread work once so loading can begin before the wait below.
        shadowOf(Looper.getMainLooper()).idle();
        // Loading shows a tip that the last loaded picture closes.
        TestSupport.idleUntil(() -> collage.isFinishing() || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Type 1 with PieceSize 2 asks for a two-piece collage; tests override Type to -1 or pass an
     * empty list to make the screen refuse to start.
     */
    private Intent collageIntent(ArrayList<MediaModel> models) {
        return new Intent(RuntimeEnvironment.getApplication(), JigsawActivity.class)
                .putExtra("Type", 1).putExtra("PieceSize", 2).putExtra("ThemeId", 0).putExtra("MediaModel", models);
    }

    private Bitmap drawn() {
        View view = collage.findViewById(ViewIds.puzzleView);
        // Uses the view's laid-out size, so the view must already be measured; Bitmap.createBitmap
        // rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void click(int id) {
        collage.findViewById(id).performClick();
        // Idles the main looper so work the click posts has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(int id, float dx) {
        View bar = collage.findViewById(id);
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the bar's horizontal centre, 10 px down, and moves only along x by
        // dx.
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Timestamps 10 ms apart give the down, move and up events an increasing order within one
        // gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, 10, 0));
    }

    private void assertTip(int button) {
        // Reset first so a tip left from an earlier click cannot satisfy the check.
        ShadowDialog.reset();
        click(button);
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUITipDialog);
    }

    @Test
    public void nextNeedsATemplateThenPicksExactlyItsPictures() throws Exception {
        JigsawModelActivity models = Robolectric.buildActivity(JigsawModelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no template selected, next only shows a tip and starts nothing.
        models.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUITipDialog);

        RecyclerView list = models.findViewById(ViewIds.modelRecycler);
        // Row 3 is the three-piece template, as the min and max of 3 below show.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        models.findViewById(R.id.top_bar_right_text).performClick();
        Intent picker = shadowOf(models).getNextStartedActivityForResult().intent;
        MediaPickerParameter parameter = (MediaPickerParameter) picker.getSerializableExtra("parameter");
        // Min and max are equal, so the picker must return exactly that many pictures.
        assertEquals(3, parameter.getMin());
        assertEquals(3, parameter.getMax());
        // The three returned models feed the collage intent whose extras are checked next, after
        // which the template screen finishes.
        shadowOf(models).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("data", models("a", "b", "c")));
        Intent next = shadowOf(models).getNextStartedActivity();
        assertEquals(JigsawActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("Type", -1));
        assertEquals(3, next.getIntExtra("PieceSize", -1));
        assertEquals(0, next.getIntExtra("ThemeId", -1));
        assertEquals(3, next.<MediaModel>getParcelableArrayListExtra("MediaModel").size());
        assertTrue(models.isFinishing());
    }

    @Test
    public void collageNeedsItsExtrasAndShowsTheErrorPictureForABadFile() throws Exception {
        // An empty picture list and a Type of -1 each make the screen finish instead of showing a
        // collage.
        open(collageIntent(new ArrayList<>()));
        assertTrue("no pictures", collage.isFinishing());
        open(collageIntent(models("x")).putExtra("Type", -1));
        assertTrue("missing type", collage.isFinishing());

        String red = TestSupport.writePicture("red.png", Color.RED);
        // The second path does not exist, so that area must fall back to the error picture.
        open(collageIntent(models(red, new File(red + ".missing").getPath())));
        Bitmap shown = drawn();
        int w = shown.getWidth(), h = shown.getHeight();
        // Probes one point in each of the two areas near the top; the assertions accept either
        // order, so the test does not depend on which area gets which picture.
        int a = shown.getPixel(w / 4, h / 8), b = shown.getPixel(3 * w / 4, h / 8);
        assertTrue(a == Color.RED || b == Color.RED);
        assertTrue("the error picture fills the other area", a == 0xFF9E9E9E || b == 0xFF9E9E9E);
    }

    @Test
    public void pieceToolsActOnTheSelectedPieceOnly() throws Exception {
        String tone = twoTone();
        open(collageIntent(models(tone, tone)));
        // Before any piece is selected, each of the four piece tools only shows a tip.
        for (int button : new int[]{ViewIds.replaceButton, ViewIds.rotateButton, ViewIds.horizontalFlipButton, ViewIds.verticalFlipButton}) {
            assertTip(button);
        }
        View puzzle = collage.findViewById(ViewIds.puzzleView);
        int w = puzzle.getWidth(), h = puzzle.getHeight();
        // A down and up at the left quarter selects the left piece.
        puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 4f, h / 2f, 0));
        puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w / 4f, h / 2f, 0));
        // 3w/16 lies in the left quarter of the left piece, where its red half shows; with w = 640
        // that is x = 120, and after a horizontal flip the blue half lands there.
        int left = drawn().getPixel(w / 4 - w / 16, h / 2);
        click(ViewIds.horizontalFlipButton);
        assertNotEquals(left, drawn().getPixel(w / 4 - w / 16, h / 2));
        // 11w/16 sits in the same part of the right piece, so it stays red and shows the flip
        // touched only the selected piece.
        assertEquals("the other piece stays", Color.RED, drawn().getPixel(3 * w / 4 - w / 16, h / 2));
        Bitmap before = drawn();
        click(ViewIds.rotateButton);
        assertFalse(before.sameAs(drawn()));
        before = drawn();
        click(ViewIds.verticalFlipButton);
        assertFalse(before.sameAs(drawn()));

        click(ViewIds.replaceButton);
        // Replace starts the picker for a result; feeding back one green picture should refill
        // only the selected piece.
        Intent picker = shadowOf(collage).getNextStartedActivityForResult().intent;
        shadowOf(collage).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data",
                models(TestSupport.writePicture("green.png", Color.GREEN))));
        // The replacement loads asynchronously, so the test polls until the left piece's centre
        // turns green.
        TestSupport.idleUntil(() -> drawn().getPixel(w / 4, h / 2) == Color.GREEN);
        assertEquals(Color.GREEN, drawn().getPixel(w / 4, h / 2));
    }

    @Test
    public void lineRadiusAndColourPanelsChangeTheDrawingAndExcludeEachOther() throws Exception {
        String red = TestSupport.writePicture("red.png", Color.RED);
        open(collageIntent(models(red, red)));
        Bitmap shown = drawn();
        int w = shown.getWidth(), h = shown.getHeight();
        // The centre lies on the line between the two pieces, drawn white by default.
        assertEquals(Color.WHITE, shown.getPixel(w / 2, h / 2));
        click(ViewIds.lineButton);
        assertEquals(View.VISIBLE, collage.findViewById(ViewIds.degreeSeekBar).getVisibility());
        // A large drag along the bar; the message below ties the result to a line width of 0.
        drag(ViewIds.degreeSeekBar, 400);
        assertEquals("line width 0 hides the lines", Color.RED, drawn().getPixel(w / 2, h / 2));

        click(ViewIds.radianButton);
        // Choosing corners deselects the line tool, and both tools share the same seek bar.
        assertFalse(collage.findViewById(ViewIds.lineButton).isSelected());
        Bitmap square = drawn();
        drag(ViewIds.degreeSeekBar, -400);
        assertFalse("rounded corners", square.sameAs(drawn()));

        // The colour panel replaces the seek bar and deselects the corner tool; choosing the line
        // tool again hides the colour panel.
        click(ViewIds.colorButton);
        assertEquals(View.VISIBLE, collage.findViewById(ViewIds.colorLayout).getVisibility());
        assertFalse(collage.findViewById(ViewIds.radianButton).isSelected());
        assertEquals(View.GONE, collage.findViewById(ViewIds.degreeSeekBar).getVisibility());
        Bitmap before = drawn();
        View shade = collage.findViewById(ViewIds.shadePicker);
        // A single down event on the picker is enough to change the background.
        shade.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse("the background colour changes", before.sameAs(drawn()));
        click(ViewIds.lineButton);
        assertEquals(View.GONE, collage.findViewById(ViewIds.colorLayout).getVisibility());
    }

    @Test
    public void saveHandsTheViewSizedPictureToTheSaveScreen() throws Exception {
        String red = TestSupport.writePicture("red.png", Color.RED);
        open(collageIntent(models(red, red)));
        click(R.id.top_bar_right_image);
        Intent save = shadowOf(collage).getNextStartedActivityForResult().intent;
        assertEquals(PsSaveActivity.class.getName(), save.getComponent().getClassName());
        // The picture handed over through EditorState has the puzzle view's own width.
        assertEquals(collage.findViewById(ViewIds.puzzleView).getWidth(), EditorState.resultBitmap.getWidth());
        // A successful save result closes the collage screen.
        shadowOf(collage).receiveResult(save, Activity.RESULT_OK, null);
        assertTrue(collage.isFinishing());
    }
}
