/*
 * Runs the single-picture editor under Robolectric, loading a written grey picture and driving its
 * tool menu, tool lists and buttons. Edits with a preview, such as filters, graffiti and text,
 * stay pending until the user switches tool or saves. At that point a dialog asks whether to apply
 * them. Applied edits change the shown bitmap, which centre samples, and join an undo and redo
 * record. Saving writes one file into the app's pictures folder and closes the editor.
 */
package pictrue.qokghi.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.core.widget.TwoLineSeekBar;
import com.zero.magicshow.stickers.StickerView;
import com.zero.magicshow.widget.GraffitiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import pictrue.qokghi.editor.App;
import pictrue.qokghi.editor.TestSupport;
import pictrue.qokghi.editor.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class PictureEditActivityTest {
    /**
     * Each tested channel is 0x80, so a changed centre pixel shows an edit was merged into the
     * bitmap.
     */
    private static final int GREY = 0xFF808080;
    private PictureEditActivity editor;

    private void open(String picture) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureEditActivity.class);
        // Leaving the extra out tests the editor's refusal to open without a picture.
        if (picture != null) {
            intent.putExtra("PICTURE", picture);
        }
        editor = Robolectric.buildActivity(PictureEditActivity.class, intent).setup().get();
        // Loading is asynchronous; the wait ends when the editor either finishes on bad input or
        // shows a bitmap.
        TestSupport.idleUntil(() -> editor.isFinishing() || picture().getBitmap() != null);
    }

    private void openGrey() throws Exception {
        open(TestSupport.writePicture("grey.png", GREY));
    }

    private MagicImageView picture() {
        return editor.findViewById(ViewIds.magicImage);
    }

    private int centre() {
        Bitmap bitmap = picture().getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private void tap(int listId, int position, int viewId) {
        RecyclerView list = editor.findViewById(listId);
        // Scrolling first makes the row's holder bound, so findViewHolderForAdapterPosition does
        // not return null for rows past the first screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tool(int position) {
        // Tool rows are clicked through their inner item view.
        tap(ViewIds.menuList, position, R.id.qib_item);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the apply question and waits the second the editor gives the renderer. */
    private void apply() {
        // Clicks the dialog action with that label.
        TestSupport.clickDialogAction("应用");
        // 1100 ms covers the one-second renderer wait with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void opensReadablePictureOnly() throws Exception {
        openGrey();
        assertEquals(GREY, centre());

        // Without a picture extra the editor finishes at once; an unreadable path also finishes,
        // with an error toast.
        open(null);
        assertTrue(editor.isFinishing());

        open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.png").getPath());
        assertTrue(editor.isFinishing());
        assertEquals("图片错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterAppliesAndNoFilterRestores() throws Exception {
        openGrey();
        tool(0);
        // Row 0 of the filter list is the warm filter, and the no-filter image clears the choice.
        tap(ViewIds.filterList, 0, 0);
        assertEquals(MagicFilterType.WARM, picture().getFilterType());
        click(ViewIds.noFilterImage);
        assertEquals(MagicFilterType.NONE, picture().getFilterType());

        tap(ViewIds.filterList, 0, 0);
        // Switching tool with a filter still chosen raises the apply question; applying changes
        // the bitmap and enables undo.
        tool(1);
        apply();
        assertNotEquals(GREY, centre());
        assertTrue(editor.findViewById(ViewIds.undoButton).isEnabled());
    }

    @Test
    public void adjustMapsBrightnessSliderAndAppliesIt() throws Exception {
        openGrey();
        tool(2);
        // Confirming the adjust panel with untouched sliders returns to the tool menu without
        // recording an edit.
        click(ViewIds.adjustConfirmButton);
        assertFalse("untouched sliders apply nothing", editor.findViewById(ViewIds.undoButton).isEnabled());
        assertEquals("the tools come back", View.VISIBLE, editor.findViewById(ViewIds.menuList).getVisibility());

        tool(2);
        TestSupport.assertEachShowsWhole(editor.findViewById(ViewIds.adjustTypeGroup));
        ((TwoLineSeekBar) editor.findViewById(ViewIds.adjustSeekBar)).setValue(40f);
        assertEquals("40", ((TextView) editor.findViewById(ViewIds.adjustValueText)).getText().toString());
        click(ViewIds.adjustConfirmButton);
        apply();
        // slider 40 -> (40 + 100) / 2 = 70 -> -0.5 + 70 / 100 = +0.2 of full scale, 51 levels
        assertEquals(0x80 + 51, Color.red(centre()), 1);
        assertTrue(editor.findViewById(ViewIds.undoButton).isEnabled());

        // Saving needs this permission; without the grant the save below would not reach the
        // pictures folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(R.id.topbar_right_btn);
        // Exactly one more dialog is shown for the save.
        assertEquals("one save", dialogs + 1, ShadowDialog.getShownDialogs().size());
        TestSupport.idleUntil(editor::isFinishing);
        assertEquals(1, new File(App.getInstance().getPicturesPath()).listFiles().length);
    }

    @Test
    public void graffitiMergesOnApplyEraserAndCancelDropIt() throws Exception {
        openGrey();
        GraffitiView graffiti = editor.findViewById(ViewIds.graffitiView);
        tool(1);
        // A stroke and then a tool switch raises the apply question; cancelling it drops the
        // drawing and leaves the grey picture.
        TestSupport.stroke(graffiti);
        tool(0);
        TestSupport.clickDialogAction("取消");
        assertFalse(graffiti.hasDrawing());
        assertEquals(GREY, centre());

        tool(1);
        TestSupport.stroke(graffiti);
        // Strokes drawn with the eraser remove the earlier stroke, so applying leaves the centre
        // grey.
        click(ViewIds.eraserButton);
        TestSupport.stroke(graffiti);
        tool(0);
        apply();
        assertEquals(GREY, centre());

        tool(1);
        // Back on the brush, a stroke through the centre is merged as red when applied.
        click(ViewIds.brushButton);
        TestSupport.stroke(graffiti);
        tool(0);
        apply();
        assertEquals(Color.RED, centre());
    }

    @Test
    public void frameMakesPictureLargerByItsBorderAndSaves() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openGrey();
        tool(3);
        // Row 2 of the frame list is chosen, then applied.
        tap(ViewIds.frameList, 2, 0);
        click(ViewIds.frameApplyButton);
        View frame = editor.findViewById(ViewIds.frameImage);
        View inner = editor.findViewById(ViewIds.framePicture);
        assertTrue(frame.getWidth() > inner.getWidth());
        // The saved width grows by the frame's border, the difference between frame and inner view
        // widths; 64 is the written picture's width, so a 100-wide frame around an 80-wide inner
        // view gives 84.
        assertEquals(64 + frame.getWidth() - inner.getWidth(), picture().getBitmap().getWidth());
        click(R.id.topbar_right_btn);
        TestSupport.idleUntil(editor::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textNeedsWordsThenBecomesStickerMergedOnApply() throws Exception {
        openGrey();
        Bitmap original = picture().getBitmap();
        tool(4);
        // With no words entered, adding text shows a tip and places no sticker.
        click(ViewIds.addTextButton);
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUITipDialog);
        StickerView stickers = editor.findViewById(ViewIds.stickerView);
        assertTrue(stickers.isNoneSticker());

        ((TextView) editor.findViewById(ViewIds.textContent)).setText("HELLO");
        // Picks colour row 4 before adding, so the text becomes a sticker.
        tap(ViewIds.textColorList, 4, 0);
        click(ViewIds.addTextButton);
        assertFalse(stickers.isNoneSticker());
        tool(0);
        // Applying on tool switch merges the sticker into the bitmap and empties the sticker view.
        apply();
        assertTrue(stickers.isNoneSticker());
        assertFalse(original.sameAs(picture().getBitmap()));
    }

    @Test
    public void undoRedoWalkTheRecordAndANewEditDropsRedo() throws Exception {
        openGrey();
        View undo = editor.findViewById(ViewIds.undoButton);
        View redo = editor.findViewById(ViewIds.redoButton);
        tool(0);
        // Row 6 is applied first and its result kept as inverted; row 3 is applied on top of it.
        tap(ViewIds.filterList, 6, 0);
        tool(1);
        apply();
        int inverted = centre();
        tool(0);
        tap(ViewIds.filterList, 3, 0);
        tool(1);
        apply();

        click(ViewIds.undoButton);
        assertEquals(inverted, centre());
        // A second undo reaches the loaded picture, the start of the record, so undo turns off.
        click(ViewIds.undoButton);
        assertEquals(GREY, centre());
        assertFalse(undo.isEnabled());
        click(ViewIds.redoButton);
        assertEquals(inverted, centre());
        // After one redo, the later step is still ahead, so redo stays enabled.
        assertTrue(redo.isEnabled());

        tool(0);
        tap(ViewIds.filterList, 1, 0);
        tool(1);
        apply();
        // A new edit after undo clears the steps that could be redone; undo then returns to the
        // step before that edit.
        assertFalse("the redo branch is dropped", redo.isEnabled());
        click(ViewIds.undoButton);
        assertEquals(inverted, centre());

        View compare = editor.findViewById(ViewIds.compareButton);
        View original = editor.findViewById(ViewIds.originalImage);
        // Holding compare shows the original picture and releasing hides it.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, original.getVisibility());
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.GONE, original.getVisibility());
    }

    @Test
    public void saveAppliesTheToolWritesThePictureAndCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openGrey();
        // With no edit made, save neither saves nor closes.
        click(R.id.topbar_right_btn);
        assertFalse("nothing to save before a tool was used", editor.isFinishing());

        tool(0);
        tap(ViewIds.filterList, 6, 0);
        // A filter chosen but not applied makes save ask the apply question first; answering it
        // writes one file and closes the editor.
        click(R.id.topbar_right_btn);
        apply();
        TestSupport.idleUntil(editor::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(App.getInstance().getPicturesPath()).listFiles();
        assertEquals(1, saved.length);
    }
}
