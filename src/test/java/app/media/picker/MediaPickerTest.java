/*
 * Drives MediaPickerActivity under Robolectric the way a caller would. The intent comes from
 * MediaPickerContract.createIntent, a choice is a click on a cell's image view, and the result
 * goes back through parseResult. Three solid red, green and blue pictures are written before each
 * test, and the tests expect grid position i to show paths[i].
 */
package app.media.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.media.picker.adapter.MediaGridAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.gmnzpni.haugieo.ahao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import pictrue.qokghi.editor.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    private final MediaPickerContract contract = new MediaPickerContract();
    private String[] paths;
    private MediaPickerActivity picker;

    @Before
    public void images() throws Exception {
        paths = new String[]{TestSupport.writePicture("a.png", Color.RED),
                TestSupport.writePicture("b.png", Color.GREEN), TestSupport.writePicture("c.png", Color.BLUE)};
        TestSupport.provideImages(paths);
    }

    private void open(MediaPickerParameter parameter) {
        picker = Robolectric.buildActivity(MediaPickerActivity.class,
                contract.createIntent(RuntimeEnvironment.getApplication(), parameter)).setup().get();
        // Running pending main-thread work lays the grid out, which tap needs in order to find
        // view holders.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int position) {
        RecyclerView list = picker.findViewById(R.id.mediaList);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(MediaPickerIds.imageView).performClick();
    }

    private MediaPickerResult confirm() {
        picker.findViewById(R.id.top_bar_right_text).performClick();
        // When confirm declines, no result is set. The code stays RESULT_CANCELED and parsing
        // gives an empty result.
        return contract.parseResult(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void picksOneImageWithItsRequestCode() {
        // Request code 2 goes out inside the parameter and must come back in the result.
        open(new MediaPickerParameter().image().requestCode(2));
        tap(1);
        MediaPickerResult result = confirm();
        assertTrue(result.isPicker());
        assertEquals(paths[1], result.getFirstPath());
        assertEquals(2, result.getRequestCode());
    }

    @Test
    public void picksExactlyNInChoosingOrder() {
        // Tap 2 leaves one image chosen, below min 2, so confirm only warns. Taps 0 and 1 reach
        // the max, and the third tap only warns. The result lists paths[2] then paths[0]: choosing
        // order, not grid order. Models compare by path only.
        open(new MediaPickerParameter().image().min(2).max(2));
        tap(2);
        confirm();
        assertEquals("请选择2张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        tap(0);
        tap(1);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        MediaPickerResult result = confirm();
        assertEquals(Arrays.asList(new MediaModel(paths[2], 1, 0), new MediaModel(paths[0], 1, 0)), result.getData());
    }

    @Test
    public void backReturnsNoPick() {
        open(new MediaPickerParameter().image());
        tap(0);
        // Back finishes without a result even though one image is chosen.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertFalse(contract.parseResult(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent()).isPicker());
    }

    @Test
    public void rowRecycledFromAudioShowsNoPlayIconOrTint() {
        open(new MediaPickerParameter().image());
        MediaPickerParameter parameter = new MediaPickerParameter();
        parameter.setAudioIconColorRes(MediaPickerColors.numBorder);
        MediaGridAdapter adapter = new MediaGridAdapter(parameter, picker);
        // An audio model of 61000 ms, which durationTransform shows as 1:01, then an image, on an
        // adapter whose parameter sets audioIconColorRes.
        adapter.setList(Arrays.asList(new MediaModel("song.mp3", 3, 61000), new MediaModel(paths[0], 1, 0)));
        RecyclerView list = picker.findViewById(R.id.mediaList);
        list.setAdapter(adapter);
        // One holder bound to position 0 and then to position 1 behaves like a row that
        // RecyclerView reuses.
        BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.getView(MediaPickerIds.playIcon).getVisibility());

        adapter.bindViewHolder(holder, 1);
        // The audio row's play icon and tint must not carry over to the image.
        assertEquals(View.GONE, holder.getView(MediaPickerIds.playIcon).getVisibility());
        assertNull(holder.<android.widget.ImageView>getView(MediaPickerIds.imageView).getColorFilter());
    }
}
