/*
 * Runs the special-effects screen on a grey picture listed in the shared EditorState.mImages
 * history. An index extra picks the history entry to show, and an effect chosen from the list is
 * drawn as an overlay over the picture. Apply merges the overlay into EditorState.resultBitmap and
 * opens the save screen. Save adds the merged picture to the history, which the left and right
 * buttons walk.
 */
package pictrue.qokghi.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gmnzpni.haugieo.ahao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pictrue.qokghi.editor.App;
import pictrue.qokghi.editor.TestSupport;
import pictrue.qokghi.editor.ViewIds;
import pictrue.qokghi.editor.util.EditorState;

@RunWith(RobolectricTestRunner.class)
public class SpecialEffectsActivityTest {
    private static final int GREY = 0xFF808080;
    private SpecialEffectsActivity screen;

    @Before
    public void picture() throws Exception {
        // The history is static, so each test resets it to one freshly written grey picture and
        // clears any result.
        EditorState.mImages.clear();
        EditorState.mImages.add(TestSupport.writePicture("grey.png", GREY));
        EditorState.resultBitmap = null;
    }

    private void open(int index) throws Exception {
        // The "Image" extra is an index into EditorState.mImages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialEffectsActivity.class).putExtra("Image", index);
        screen = Robolectric.buildActivity(SpecialEffectsActivity.class, intent).setup().get();
        RecyclerView effects = screen.findViewById(ViewIds.rvEffects);
        // The effects adapter is set asynchronously; the extra idle then lets its rows bind so
        // they can be clicked.
        TestSupport.idleUntil(() -> effects.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void effect(int position) {
        RecyclerView effects = screen.findViewById(ViewIds.rvEffects);
        effects.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void saveIntoHistory() throws Exception {
        int size = EditorState.mImages.size();
        effect(1);
        click(ViewIds.tvSave);
        // Waits both for the history to grow or shrink and for the overlay to hide, which marks
        // the save as finished.
        TestSupport.idleUntil(() -> EditorState.mImages.size() != size && view(ViewIds.ivEffect).getVisibility() == View.GONE);
    }

    @Test
    public void chosenEffectShowsOverThePictureAndTheFirstRowHidesIt() throws Exception {
        open(0);
        effect(3);
        assertEquals(View.VISIBLE, view(ViewIds.ivEffect).getVisibility());
        // Row 3 shows its matching effect drawable over the picture, and row 0 hides the overlay.
        assertEquals(R.mipmap.ic_special_effects_b03,
                shadowOf(((ImageView) view(ViewIds.ivEffect)).getDrawable()).getCreatedFromResId());
        effect(0);
        assertEquals(View.GONE, view(ViewIds.ivEffect).getVisibility());

        click(ViewIds.tvApply);
        click(ViewIds.tvSave);
        // With no effect chosen, apply starts nothing and save adds nothing to the history.
        assertNull("no effect: apply does nothing", shadowOf(screen).getNextStartedActivity());
        assertEquals("no effect: save does nothing", 1, EditorState.mImages.size());

        view(ViewIds.tvCompare).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, view(ViewIds.ivOriginal).getVisibility());
        // Holding compare shows the original and hides the effect container; releasing shows the
        // container again.
        assertEquals(View.INVISIBLE, view(ViewIds.flContainer).getVisibility());
        view(ViewIds.tvCompare).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.VISIBLE, view(ViewIds.flContainer).getVisibility());
    }

    @Test
    public void applyMergesTheEffectAndHandsItToTheSaveScreen() throws Exception {
        open(0);
        effect(1);
        click(ViewIds.tvApply);
        Intent[] save = new Intent[1];
        TestSupport.idleUntil(() -> (save[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(PsSaveActivity.class.getName(), save[0].getComponent().getClassName());
        int w = EditorState.resultBitmap.getWidth(), h = EditorState.resultBitmap.getHeight();
        // The effect covers the centre of the merged picture while the grey photo still shows at
        // the corner.
        assertNotEquals(GREY, EditorState.resultBitmap.getPixel(w / 2, h / 2));
        assertEquals("the photo shows around the effect", GREY, EditorState.resultBitmap.getPixel(0, 0));
        shadowOf(screen).receiveResult(save[0], Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savingWalksTheHistoryAndDropsEntriesPastTheCurrentOne() throws Exception {
        open(0);
        // With one entry there is nothing to step to, so both arrows are disabled.
        assertFalse(view(ViewIds.tvLeft).isEnabled());
        assertFalse(view(ViewIds.tvRight).isEnabled());
        saveIntoHistory();
        assertEquals(2, EditorState.mImages.size());
        // Saved entries are written under the app's cache temp path.
        assertTrue(EditorState.mImages.get(1).startsWith(App.getInstance().getCacheTempPath()));
        assertTrue(view(ViewIds.tvLeft).isEnabled());
        assertFalse(view(ViewIds.tvRight).isEnabled());
        saveIntoHistory();
        assertEquals(3, EditorState.mImages.size());

        click(ViewIds.tvLeft);
        click(ViewIds.tvLeft);
        ImageView image = (ImageView) view(ViewIds.ivImage);
        // After stepping back twice to entry 0 the shown bitmap turns grey again; the screen loads
        // it asynchronously, so the test polls.
        TestSupport.idleUntil(() -> ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) == GREY);
        assertFalse(view(ViewIds.tvLeft).isEnabled());
        assertTrue(view(ViewIds.tvRight).isEnabled());
        String second = EditorState.mImages.get(1);
        saveIntoHistory();
        // Saving at entry 0 removes entries 1 and 2, then appends the new one, leaving two; the
        // new path differs from the old entry 1.
        assertEquals("saving at the start drops the later entries", 2, EditorState.mImages.size());
        assertNotEquals(second, EditorState.mImages.get(1));

        click(ViewIds.tvLeft);
        click(ViewIds.btnClose);
        // Stepping back to entry 0 and then closing removes the entries after it and finishes the
        // screen.
        assertEquals("close drops the entries past the current one", 1, EditorState.mImages.size());
        assertTrue(screen.isFinishing());
    }
}
