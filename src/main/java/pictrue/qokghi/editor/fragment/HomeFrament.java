/*
 * Home menu screen. A tap on any of the four menu buttons is first recorded and passed to
 * markAdShown in the base class, and the actual navigation happens only when onAdClosed runs.
 * Three menus open the media picker with request codes 0, 1 and 2. The picker result comes back to
 * handlePickerResult, which uses the request code to choose the edit, effects or filter screen.
 * The fourth menu opens the jigsaw screen directly without picking an image.
 */
package pictrue.qokghi.editor.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import pictrue.qokghi.editor.activity.JigsawModelActivity;
import pictrue.qokghi.editor.activity.PictureEditActivity;
import pictrue.qokghi.editor.activity.PsFilterActivity;
import pictrue.qokghi.editor.activity.SpecialEffectsActivity;
import pictrue.qokghi.editor.ad.AdFragment;
import pictrue.qokghi.editor.util.EditorState;

public class HomeFrament extends AdFragment {
    /**
     * Registered in onAttach because AndroidX requires result launchers to be registered before
     * the fragment is created.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;


    /**
     * The last button tapped. handleMenuClick reads it, so onClick must run before onAdClosed
     * triggers dispatch.
     */
    private View clickedView;

    @BindView(R.id.menu0)
    QMUIAlphaImageButton menu0;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_ui;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        pickerLauncher = registerForActivityResult(
                new MediaPickerContract(),
                result -> handlePickerResult(result)
        );
    }

    @Override
    protected void initViews() {
    }

    /**
     * Records the tapped view and defers navigation to onAdClosed. Nothing is opened here.
     */
    @OnClick
    public void onClick(View v) {
        clickedView = v;
        markAdShown();
    }

    @Override
    protected void onAdClosed() {
        // Posting to menu0's queue runs the dispatch on the main thread after the current callback
        // returns.
        menu0.post(this::handleMenuClick);
    }

    /**
     * Matches the stored view's id against the four menu ids. menu3 reuses request code 2, and an
     * unmatched id does nothing.
     */
    private void handleMenuClick() {
        int id = clickedView.getId();
        if (id == R.id.menu0) {
            launchPicker(0, "图片编辑");
        } else if (id == R.id.menu1) {
            launchPicker(1, "特效");
        } else if (id == R.id.menu2) {
            startActivity(new Intent(context, JigsawModelActivity.class));
        } else if (id == R.id.menu3) {
            launchPicker(2, "滤镜");
        }
    }

    /**
     * Only the request code is passed to the picker. It returns inside the result and selects the
     * branch in handlePickerResult.
     */
    private void launchPicker(int requestCode, String title) {
        pickerLauncher.launch(
                new MediaPickerParameter()
                        .image()
                        .requestCode(requestCode)
        );
    }

    /**
     * Does nothing when no image was picked, and ignores request codes other than 0, 1 and 2. Code
     * 1 appends the path to the shared EditorState.mImages and opens the effects screen at it.
     */
    private void handlePickerResult(MediaPickerResult result) {
        if (result.isPicker()) {
            String path = result.getFirstPath();
            switch (result.getRequestCode()) {
                case 0:
                    // Code 0 passes the path straight to the editor without touching EditorState.
                    PictureEditActivity.Companion.start(context, path);
                    break;
                case 1:
                    EditorState.mImages.add(path);
                    SpecialEffectsActivity.Companion.start(getContext(), EditorState.mImages.size() - 1);
                    break;
                case 2:
                    PsFilterActivity.Companion.start(getContext(), path);
                    break;
            }
        }
    }

}
