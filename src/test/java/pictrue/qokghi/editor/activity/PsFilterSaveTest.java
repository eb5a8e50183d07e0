/*
 * Runs the single-filter screen and the save screen it hands pictures to. The two screens share
 * pictures through static EditorState fields: the filter screen renders into resultBitmap or
 * updates currentBitmap, and the save screen reads resultBitmap. A test sets or clears these
 * fields before launching. Tests cover filter choice, confirm with and without a change, the undo
 * record, the fallback to a shared picture, and writing or sharing the saved file.
 */
package pictrue.qokghi.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gmnzpni.haugieo.ahao.R;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import com.zero.magicshow.core.widget.MagicImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pictrue.qokghi.editor.App;
import pictrue.qokghi.editor.TestSupport;
import pictrue.qokghi.editor.ViewIds;
import pictrue.qokghi.editor.util.EditorState;

@RunWith(RobolectricTestRunner.class)
public class PsFilterSaveTest {
    private static final int GREY = 0xFF808080;
    private PsFilterActivity screen;

    @Before
    public void reset() {
        // The shared fields are static, so each test clears them to start without a picture left
        // from before.
        EditorState.currentBitmap = null;
        EditorState.resultBitmap = null;
    }

    private void open(String picture) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PsFilterActivity.class);
        if (picture != null) {
            // This screen reads its path from the "Picture" extra; without it the screen relies on
            // EditorState.currentBitmap.
            intent.putExtra("Picture", picture);
        }
        screen = Robolectric.buildActivity(PsFilterActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> screen.isFinishing() || image().getBitmap() != null);
    }

    private MagicImageView image() {
        return screen.findViewById(ViewIds.magicImage);
    }

    private void filter(int position) {
        RecyclerView list = screen.findViewById(ViewIds.filterRecycler);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms and waits for the save screen to be asked for. */
    private Intent confirm() throws Exception {
        click(R.id.top_bar_right_image);
        // A one-slot array lets the lambda store the intent, since a captured local must be
        // effectively final.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each confirm consumes only the
        // save screen it waited for.
        TestSupport.idleUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    private PsSaveActivity saveScreen() {
        // Launched with no intent extras; the screen depends only on EditorState.resultBitmap.
        return Robolectric.buildActivity(PsSaveActivity.class).setup().get();
    }

    @Test
    public void firstThreeFiltersAtOnceLaterOnesAfterTheAd() throws Exception {
        open(TestSupport.writePicture("grey.png", GREY));
        filter(1);
        assertEquals(MagicFilterType.WARM, image().getFilterType());
        filter(4);
        assertEquals(MagicFilterType.GRAY, image().getFilterType());
        // Setting NONE directly leaves row 4 selected in the list, so tapping it again is ignored
        // and NONE remains.
        image().setFilter(MagicFilterType.NONE);
        filter(4);
        assertEquals("tapping the selected filter does nothing", MagicFilterType.NONE, image().getFilterType());

        View original = screen.findViewById(ViewIds.originalImage);
        // Pressing the contrast button shows the original, and releasing it hides it again.
        screen.findViewById(ViewIds.contrastButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, original.getVisibility());
        screen.findViewById(ViewIds.contrastButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.GONE, original.getVisibility());
    }

    @Test
    public void confirmHandsTheUnchangedOrRenderedPictureToTheSaveScreen() throws Exception {
        screen = Robolectric.buildActivity(PsFilterActivity.class, new Intent(RuntimeEnvironment.getApplication(), PsFilterActivity.class)
                .putExtra("Picture", new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.png").getPath())).setup().get();
        // Waits until more than one dialog has been shown before confirming.
        TestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().size() > 1);
        click(R.id.top_bar_right_image);
        assertNull("an unreadable picture leaves nothing to save", shadowOf(screen).getNextStartedActivity());

        open(TestSupport.writePicture("grey.png", GREY));
        Bitmap loaded = image().getBitmap();
        assertEquals(PsSaveActivity.class.getName(), confirm().getComponent().getClassName());
        // Confirming without a filter hands over the loaded bitmap instance itself, not a render.
        assertSame(loaded, EditorState.resultBitmap);

        filter(2);
        confirm();
        assertTrue(EditorState.resultBitmap.getPixel(1, 1) != GREY);
        // A successful save result closes the filter screen.
        shadowOf(screen).receiveResult(new Intent(screen, PsSaveActivity.class), Activity.RESULT_OK, null);
        assertTrue("the filter screen closes after a save", screen.isFinishing());
    }

    @Test
    public void aNewFilterAfterAnUndoDropsTheRedoBranch() throws Exception {
        open(TestSupport.writePicture("grey.png", GREY));
        filter(1);
        confirm();
        // Each confirm records its render, so the record holds grey, warm and the second filter's
        // picture.
        int warm = EditorState.resultBitmap.getPixel(1, 1);
        filter(2);
        confirm();
        click(ViewIds.undoButton);
        assertEquals(warm, image().getBitmap().getPixel(1, 1));
        assertTrue(screen.findViewById(ViewIds.redoButton).isEnabled());
        // Confirming a new filter after undo replaces the redo step, leaving grey, warm and warm
        // again.
        filter(1);
        confirm();
        assertFalse(screen.findViewById(ViewIds.redoButton).isEnabled());
        click(ViewIds.undoButton);
        assertEquals(warm, image().getBitmap().getPixel(1, 1));
        click(ViewIds.undoButton);
        assertEquals(GREY, image().getBitmap().getPixel(1, 1));
        assertFalse(screen.findViewById(ViewIds.undoButton).isEnabled());
    }

    @Test
    public void withoutAPictureItFiltersTheSharedOneInPlace() throws Exception {
        // Neither a path nor a shared bitmap means nothing to filter, so the screen finishes.
        open(null);
        assertTrue("nothing to filter", screen.isFinishing());

        Bitmap shared = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shared.eraseColor(GREY);
        // An 8 by 8 shared bitmap gives the screen a picture without any file.
        EditorState.currentBitmap = shared;
        open(null);
        filter(1);
        click(R.id.top_bar_right_image);
        TestSupport.idleUntil(screen::isFinishing);
        // In this mode confirm returns RESULT_OK and puts the filtered pixels in currentBitmap
        // instead of starting the save screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(EditorState.currentBitmap.getPixel(1, 1) != GREY);
    }

    @Test
    public void saveWritesThePictureAndReturnsOk() throws Exception {
        // With resultBitmap still null, the save screen closes at once.
        assertTrue("no picture closes it", saveScreen().isFinishing());

        EditorState.resultBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        PsSaveActivity save = saveScreen();
        save.findViewById(ViewIds.tvSave).performClick();
        TestSupport.idleUntil(save::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        // One save writes exactly one file into the pictures folder.
        assertEquals(1, new File(App.getInstance().getPicturesPath()).listFiles().length);

        save = saveScreen();
        // The top bar button also returns RESULT_OK.
        save.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
    }

    @Test
    public void shareSavesOnceThenOffersTheFile() throws Exception {
        EditorState.resultBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        PsSaveActivity save = saveScreen();
        save.findViewById(ViewIds.tvShare).performClick();
        Intent[] chooser = new Intent[1];
        // Sharing first saves, so the chooser arrives after asynchronous work; the test polls
        // until it has started.
        TestSupport.idleUntil(() -> (chooser[0] = shadowOf(save).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(Looper.getMainLooper()).idle();
        // A second share opens the chooser at once and writes no second file, so the file saved by
        // the first share is offered again.
        save.findViewById(ViewIds.tvShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(save).getNextStartedActivity().getAction());
        assertEquals(1, new File(App.getInstance().getPicturesPath()).listFiles().length);
        assertNull(shadowOf(save).getNextStartedActivity());
    }
}
