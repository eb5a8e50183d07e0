/*
 * Robolectric tests for two screens. The about screen shows a version label and closes from its
 * top-bar back button. The feedback screen finishes only once both the advice and phone fields are
 * filled; with the phone empty it shows a tip dialog and stays open.
 */
package pictrue.qokghi.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

    @Test
    public void aboutShowsVersionAndBackCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.2.8", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        about.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void feedbackNeedsBothFields() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_advice)).setText("more filters");
        // Only the advice is set, so submitting shows a QMUITipDialog instead of finishing.
        feedback.findViewById(R.id.qib_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUITipDialog);
        assertFalse(feedback.isFinishing());

        // The looper is drained before the phone is filled, so work queued by the first submit has
        // run before the second one.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13800000000");
        feedback.findViewById(R.id.qib_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feedback.isFinishing());
    }
}
