/*
 * Robolectric tests that walk the app's entry path: the consent dialog in StartActivity,
 * LauncherActivity fetching its config from a local server (or retrying without one) before
 * opening MainActivity, and then MainActivity's tabs, Home menus and settings entries. The field
 * main holds the MainActivity a test builds, and both tap and pick act on it, so a test must build
 * main before calling either. pick answers the picker's request with a result that carries one
 * picture, and it sends back the request code read from the picker's own parameter.
 */
package pictrue.qokghi.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.gmnzpni.haugieo.ahao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import pictrue.qokghi.editor.activity.AboutActivity;
import pictrue.qokghi.editor.activity.CameraActivity;
import pictrue.qokghi.editor.activity.FeedbackActivity;
import pictrue.qokghi.editor.activity.JigsawModelActivity;
import pictrue.qokghi.editor.activity.LauncherActivity;
import pictrue.qokghi.editor.activity.PictureEditActivity;
import pictrue.qokghi.editor.activity.PsFilterActivity;
import pictrue.qokghi.editor.activity.SpecialEffectsActivity;
import pictrue.qokghi.editor.activity.StartActivity;
import pictrue.qokghi.editor.ad.AdConfig;
import pictrue.qokghi.editor.util.EditorState;

@RunWith(RobolectricTestRunner.class)
public class StartMainTest {
    /**
     * Each test that calls tap or pick sets this first. Both helpers dereference it.
     */
    private MainActivity main;

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so a second call sees the
     * next launch. It returns null once nothing is left.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The click is followed by draining the main looper, so any work the click posts to the main
     * thread has run before the caller asserts.
     */
    private void tap(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a Home menu and answers the picker with this picture; returns the screen opened. */
    private Intent pick(int menu, String path) {
        tap(menu);
        // The menu starts the picker for a result. The shadow records that request so its intent
        // can be answered here.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        ArrayList<MediaModel> chosen = new ArrayList<>();
        chosen.add(new MediaModel(path, 1, 0));
        // The request code is read from the picker's serialized parameter instead of being fixed,
        // so whatever code the menu chose comes back unchanged in the result.
        MediaPickerParameter parameter = (MediaPickerParameter) picker.getSerializableExtra("parameter");
        // receiveResult delivers onActivityResult to main. The code travels under requestCode and
        // the one-picture list under data.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("requestCode", parameter.getRequestCode()).putParcelableArrayListExtra("data", chosen));
        // This is the screen the activity opened in response to the picked picture, or null if it
        // opened none.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksForConsentOnce() {
        // First launch shows the consent dialog. The first label tapped finishes the screen and
        // starts nothing.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestSupport.clickDialogAction("不同意");
        assertTrue(start.isFinishing());
        assertNull(next(start));

        // A fresh StartActivity shows the dialog again because nothing was accepted the first
        // time. The other label then opens LauncherActivity.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestSupport.clickDialogAction("同意");
        assertEquals(LauncherActivity.class.getName(), next(start));

        // The reset forgets the previous latest dialog, so the null check below can only see a
        // dialog made by this third start.
        ShadowDialog.reset();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull("later starts skip the dialog", ShadowDialog.getLatestDialog());
        assertEquals(LauncherActivity.class.getName(), next(start));
    }

    @Test
    public void launcherAppliesTheServersAnswerThenOpensMain() throws Exception {
        // testMode is set true first, so the assert below proves the server's answer switched it
        // off.
        AdConfig.testMode = true;
        // try-with-resources destroys the server process before MainActivity is built below.
        try (AutoCloseable ignored = TestSupport.startConfigServer()) {
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            TextView record = launcher.findViewById(R.id.tvRecordNumber);
            // The record number is filled in asynchronously from the server reply, and idleUntil
            // polls for up to ten seconds.
            TestSupport.idleUntil(() -> record.getText().length() > 0);
            assertEquals("ICP 00000000-1", record.getText().toString());
            assertFalse(AdConfig.testMode);
            // The launcher waits after the reply before starting MainActivity. Advancing the
            // looper 600 ms lets that wait pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(MainActivity.class.getName(), next(launcher));
        }
        // This MainActivity is built after the server has stopped and still shows the same record
        // number, so the fetched value outlives the launcher.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(R.id.tab2);
        assertEquals("ICP 00000000-1", ((TextView) main.findViewById(R.id.tvRecordNumber)).getText().toString());
    }

    @Test
    public void launcherRetriesWithoutTheServerAndStillOpensMain() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Three refused tries, then the short splash.
        TestSupport.idleUntil(() -> {
            // Each poll advances looper time by 100 ms so the retry and splash delays can elapse.
            // peek leaves the intent queued for next() to consume.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(launcher).peekNextStartedActivity() != null;
        });
        assertEquals(MainActivity.class.getName(), next(launcher));

        // A launcher reopened with FLAG_ACTIVITY_BROUGHT_TO_FRONT must finish itself during setup.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(Robolectric.buildActivity(LauncherActivity.class, again).setup().get().isFinishing());
    }

    @Test
    public void tabsSwitchPagesAndTheCameraButtonOpensTheCamera() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tab1).isSelected());
        tap(R.id.tab2);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tab2).isSelected());
        assertFalse(main.findViewById(R.id.tab1).isSelected());
        tap(R.id.tab1);
        assertEquals(0, pager.getCurrentItem());
        tap(R.id.qib_camera);
        assertEquals(CameraActivity.class.getName(), next(main));
    }

    @Test
    public void homeMenusGoThroughThePickerToTheirScreens() throws Exception {
        // mImages is static, so it is emptied first. That way the index checked below can only
        // point at pictures picked in this test.
        EditorState.mImages.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String red = TestSupport.writePicture("red.png", Color.RED);
        String blue = TestSupport.writePicture("blue.png", Color.BLUE);

        Intent edit = pick(R.id.menu0, red);
        assertEquals(PictureEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(red, edit.getStringExtra("PICTURE"));

        // menu1 is picked twice so the list holds two pictures. The Image extra must then index
        // the second, blue one.
        pick(R.id.menu1, red);
        Intent effects = pick(R.id.menu1, blue);
        assertEquals(SpecialEffectsActivity.class.getName(), effects.getComponent().getClassName());
        assertEquals("the picture just picked", blue, EditorState.mImages.get(effects.getIntExtra("Image", -1)));

        // menu2 skips the picker and opens its screen directly.
        tap(R.id.menu2);
        assertEquals(JigsawModelActivity.class.getName(), next(main));

        // The filter screen reads its path under Picture, while the edit screen above uses
        // PICTURE; the two keys differ in case.
        Intent filter = pick(R.id.menu3, red);
        assertEquals(PsFilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals(red, filter.getStringExtra("Picture"));
    }

    @Test
    public void settingsTabShowsAUserAndOpensItsScreens() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(R.id.tab2);
        assertTrue(((TextView) main.findViewById(R.id.tv_user)).getText().toString().startsWith("用户"));
        tap(R.id.about);
        assertEquals(AboutActivity.class.getName(), next(main));
        tap(R.id.feedback);
        assertEquals(FeedbackActivity.class.getName(), next(main));
        // Privacy and policy start screens that are told apart only by the type extra: 0 for
        // privacy, 1 for policy.
        tap(R.id.layoutPrivacy);
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("type", -1));
        tap(R.id.policy);
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("type", -1));
    }
}
