/*
 * Walks the app under Robolectric from the consent screen to a saved picture, printing one line
 * per step through show. Each screen is built from the intent its predecessor started, read with
 * next, so the steps work only in this order. First agree on StartActivity, then wait for the
 * launcher's record number and open the picker from the main screen's first menu. Then pick the
 * one provided picture, choose a filter in the editor and save. The config server runs for the
 * whole walk and closes when the walk ends or throws.
 */
package pictrue.qokghi.editor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gmnzpni.haugieo.ahao.R;
import com.zero.magicshow.core.widget.MagicImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.media.picker.MediaPickerActivity;
import pictrue.qokghi.editor.activity.LauncherActivity;
import pictrue.qokghi.editor.activity.PictureEditActivity;
import pictrue.qokghi.editor.activity.StartActivity;

/**
 * The app as its host starts it (README): the config server of stubs/server, then the manifest's
 * launcher activity and on, as a user goes, to the main screen and to a saved picture. Each screen
 * prints what it shows. Run alone with -Dtest=StartApp; it is no part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void show(String screen, String what) {
        System.out.println("[" + screen + "] " + what);
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Each non-empty TextView, buttons included, adds its text and " | ". Groups add their
            // children's texts in order, so a title "A" and an empty label give "A | ".
            return text.length() == 0 ? "" : text + " | ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static Intent next(Activity activity) {
        // Idling first lets posted startActivity calls happen; null means nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void run() throws Exception {
        // Granted up front, so any check for it during the walk finds it granted without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.provideImages(TestSupport.writePicture("photo.png", 0xFF4A90D9));
        try (AutoCloseable server = TestSupport.startConfigServer()) {
            show("config server", RuntimeEnvironment.getApplication().getString(R.string.server_url));

            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            show("StartActivity", "consent dialog: " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
            TestSupport.clickDialogAction("同意");

            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next(start)).setup().get();
            TextView record = launcher.findViewById(R.id.tvRecordNumber);
            // The text fills in asynchronously, so the walk idles until it is non-empty.
            TestSupport.idleUntil(() -> record.getText().length() > 0);
            show("LauncherActivity", "record number " + record.getText());
            // Advancing the clock 600 ms lets the launcher's delayed work run; next(launcher) then
            // expects the main screen's intent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next(launcher)).setup().get();
            show("MainActivity", "Home tab selected: " + main.findViewById(R.id.tab1).isSelected());
            main.findViewById(R.id.menu0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The picker's intent is kept, because it builds the picker and later matches the
            // result delivered to main.
            Intent pickerIntent = shadowOf(main).getNextStartedActivityForResult().intent;

            MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, pickerIntent).setup().get();
            RecyclerView images = picker.findViewById(R.id.mediaList);
            shadowOf(Looper.getMainLooper()).idle();
            show("MediaPickerActivity", images.getAdapter().getItemCount() + " image(s); picking the first");
            images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mp_image).performClick();
            picker.findViewById(R.id.top_bar_right_text).performClick();
            // Delivers the picker's code and data to main as the system would; main then starts
            // the editor, whose intent next reads.
            shadowOf(main).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

            PictureEditActivity editor = Robolectric.buildActivity(PictureEditActivity.class, next(main)).setup().get();
            MagicImageView image = editor.findViewById(ViewIds.magicImage);
            // The picture loads asynchronously, so size and tool count are read only once it is
            // there.
            TestSupport.idleUntil(() -> image.getBitmap() != null);
            show("PictureEditActivity", "picture " + image.getBitmap().getWidth() + "x" + image.getBitmap().getHeight()
                    + ", tools: " + ((RecyclerView) editor.findViewById(ViewIds.menuList)).getAdapter().getItemCount());
            RecyclerView tools = editor.findViewById(ViewIds.menuList);
            // Tool 0 is the filter, as in PictureEditModel.loadData, and opens the filter list
            // used next.
            tools.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView filters = editor.findViewById(ViewIds.filterList);
            filters.findViewHolderForAdapterPosition(2).itemView.performClick();
            show("PictureEditActivity", "filter " + image.getFilterType() + " chosen; saving");
            editor.findViewById(R.id.topbar_right_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TestSupport.clickDialogAction("应用");
            // Saving passes through a confirm dialog and delayed work, so the clock moves 1.1 s
            // and the walk waits for the editor to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            TestSupport.idleUntil(editor::isFinishing);
            show("PictureEditActivity", ShadowToast.getTextOfLatestToast() + " in " + App.getInstance().getPicturesPath());
        }
    }
}
