/*
 * Robolectric tests for CameraActivity covering permission gating of the preview, the filter panel
 * and its saved choice, flash and camera switching, the shutter with and without a countdown, and
 * picking from the album. open optionally grants camera and storage permissions, builds the
 * activity, then advances the looper 400 ms so work queued during startup has run. Choices are
 * read back from the sp_camear SharedPreferences to prove they were saved. Every path that yields
 * a picture must start PsFilterActivity with an existing file under Picture and finish the camera.
 */
package pictrue.qokghi.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.gmnzpni.haugieo.ahao.R;
import com.zero.magicshow.core.widget.MagicCameraView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import pictrue.qokghi.editor.TestSupport;
import pictrue.qokghi.editor.entity.RefreshWorkEvent;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Collects the RefreshWorkEvents posted while this instance is registered on the bus.
     */
    private final ArrayList<Object> events = new ArrayList<>();
    private CameraActivity camera;

    @Subscribe
    public void onEvent(RefreshWorkEvent event) {
        events.add(event);
    }

    /**
     * Runs after every test so the default bus does not keep this instance subscribed.
     */
    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * When granted is false, the permissions are left as the application already has them.
     */
    private void open(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private ViewGroup preview() {
        return camera.findViewById(R.id.aa_fl_camera);
    }

    private void click(int id) {
        camera.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_camear", Context.MODE_PRIVATE);
    }

    /**
     * Shared by every photo-producing path: the filter screen opens with a path to a file that
     * exists, and the camera finishes itself.
     */
    private void assertFilterScreenOpenedWithAFile() {
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(PsFilterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra("Picture")).exists());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void asksForPermissionsThenStartsTheCamera() {
        // Without permissions the empty view is shown and the preview holds no camera view.
        open(false);
        View empty = camera.findViewById(R.id.aa_empty_cv);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, preview().getChildCount());

        // The empty view's button, then the dialog's confirm label, lead to a permission request
        // recorded by the shadow.
        TestSupport.clickText(empty, "去授权");
        TestSupport.clickDialogAction("确定");
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        // Robolectric records the request without answering it, so the result is delivered by hand
        // with both grants. The shadow grant makes later permission checks agree with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview().getChildAt(0) instanceof MagicCameraView2);

        // A second activity opened with permissions granted up front adds the camera view during
        // startup, with no request at all.
        open(true);
        assertTrue("granted: starts at once", preview().getChildAt(0) instanceof MagicCameraView2);
    }

    @Test
    public void filterPanelShowsHidesAndRemembersTheChoice() {
        open(true);
        View panel = camera.findViewById(R.id.aa_cl_filter);
        click(R.id.aa_iv_switch_filters);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView list = camera.findViewById(R.id.aa_filter_list);
        // Choosing list item 2 stores 2 under camera_filter and hides the no-filter flag.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, prefs().getInt("camera_filter", -1));
        assertEquals(View.GONE, camera.findViewById(R.id.aa_iv_no_filter_flag).getVisibility());
        // The no-filter button stores -1. Reading with default 5 proves the key was written rather
        // than missing.
        click(R.id.aa_iv_no_filter);
        assertEquals(-1, prefs().getInt("camera_filter", 5));

        // A touch on the preview hides the open panel.
        preview().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, panel.getVisibility());
        click(R.id.aa_iv_switch_filters);
        // With the panel reopened, the first back only hides it, and the second back finishes the
        // activity.
        camera.onBackPressed();
        assertEquals("back closes the panel first", View.GONE, panel.getVisibility());
        assertFalse(camera.isFinishing());
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void flashAndCameraSwitch() {
        open(true);
        ImageView light = camera.findViewById(R.id.aa_iv_light);
        click(R.id.aa_iv_light);
        assertTrue(light.isSelected());
        // While selected the flash shows flash_f, and a second tap restores flah_t.
        assertEquals(R.mipmap.flash_f, shadowOf(light.getDrawable()).getCreatedFromResId());
        click(R.id.aa_iv_light);
        assertEquals(R.mipmap.flah_t, shadowOf(light.getDrawable()).getCreatedFromResId());

        click(R.id.aa_iv_switch_camera);
        // camera_is_back flips on each tap. Each read uses the default opposite to the expected
        // value, so a pass proves the key was written.
        assertFalse("now the front camera", prefs().getBoolean("camera_is_back", true));
        click(R.id.aa_iv_switch_camera);
        assertTrue(prefs().getBoolean("camera_is_back", false));
    }

    @Test
    public void shutterSavesThePhotoAndOpensTheFilterScreen() {
        EventBus.getDefault().register(this);
        open(true);
        click(R.id.aa_iv_camera);
        // One shutter press without a countdown posts exactly one RefreshWorkEvent.
        assertEquals(1, events.size());
        assertFilterScreenOpenedWithAFile();
    }

    @Test
    public void countdownTogglesAndTakesThePhotoWhenItEnds() {
        open(true);
        TextView countdown = camera.findViewById(R.id.aa_count_down_view);
        click(R.id.aa_iv_count_down);
        // The countdown button cycles: the first tap shows 3, the second clears it, and the third
        // turns it back on before the shutter is pressed.
        assertEquals("3", countdown.getText().toString());
        click(R.id.aa_iv_count_down);
        assertEquals("", countdown.getText().toString());
        click(R.id.aa_iv_count_down);

        click(R.id.aa_iv_camera);
        // After 2 s the count has not ended and the camera stays open. After 4 s in total it has
        // ended and the photo is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(camera.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFilterScreenOpenedWithAFile();
    }

    @Test
    public void albumPickOpensTheFilterScreen() throws Exception {
        open(true);
        click(R.id.aa_iv_pick_img);
        // The album button starts the picker for a result.
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        String path = TestSupport.writePicture("album.png", 0xFF336699);
        ArrayList<MediaModel> chosen = new ArrayList<>();
        chosen.add(new MediaModel(path, 1, 0));
        // Unlike the picker result sent from the main screen, this one carries no requestCode
        // extra, yet the camera still accepts the picture.
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", chosen));
        assertFilterScreenOpenedWithAFile();
    }
}
