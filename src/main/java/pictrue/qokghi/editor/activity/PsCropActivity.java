/*
 * Crops a bitmap in one of two modes. If the intent carries a non-empty "Picture" extra, Glide
 * loads it into EditorState.currentBitmap; on confirm the crop goes to EditorState.resultBitmap
 * and PsSaveActivity is launched, and this screen closes only when that one returns RESULT_OK.
 * Without the extra, the screen crops the existing EditorState.currentBitmap in place and returns
 * RESULT_OK. In both modes confirm calls showAd, and the saving happens in onAdClosed. A radio
 * group switches between a free crop frame and fixed aspect ratios.
 */
package pictrue.qokghi.editor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.crop.CropImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import pictrue.qokghi.editor.ViewIds;
import pictrue.qokghi.editor.ad.AdActivity;
import pictrue.qokghi.editor.util.EditorState;

public final class PsCropActivity extends AdActivity {
    /**
     * Registered only in picture mode, inside loadInputPicture during init; in the other mode it
     * stays null.
     */
    private ActivityResultLauncher<Intent> saveLauncher;
    /**
     * Chooses the path in saveCroppedImage, and whether init waits for Glide or fits the existing
     * bitmap at once.
     */
    private boolean hasInputPicture;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private final void loadInputPicture() {
        String picture = getIntent().getStringExtra("Picture");
        boolean hasPicture = false;
        // Both a null and an empty extra mean no input picture.
        if (!(picture == null || picture.length() == 0)) {
            hasPicture = true;
        }
        this.hasInputPicture = hasPicture;
        if (hasPicture) {
            this.saveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onSaveResult(this, result));
            showLoading("");
            // The load is asynchronous, so the loading indicator stays up until one of the
            // callbacks below hides it.
            Glide.with(this).asBitmap().load(picture).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable drawable) {
                    // On failure EditorState is left untouched and the fit is never run; only an
                    // error tip is shown.
                    super.onLoadFailed(drawable);
                    PsCropActivity.this.hideLoading();
                    PsCropActivity.this.showErrorTip(PsCropActivity.this.findCachedView(ViewIds.topBar), "图片错误");
                }

                @Override
                public void onLoadCleared(Drawable drawable) {}

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    PsCropActivity.this.hideLoading();
                    // Stored before the fit, since fitCropView reads the shared bitmap for its
                    // size.
                    EditorState.currentBitmap = resource;
                    PsCropActivity.this.postFitCropView();
                }
            });
        }
    }

    private static final void onSaveResult(PsCropActivity activity, ActivityResult result) {
        // Closes only when the result code is RESULT_OK; otherwise the crop screen stays open.
        if (result.getResultCode() == RESULT_OK) {
            activity.finish();
        }
    }

    private final void postFitCropView() {
        ((FrameLayout) findCachedView(ViewIds.imageContainer)).post(() -> fitCropView(this));
    }

    /**
     * Fits the crop view inside the container while keeping the aspect ratio. For example, a
     * 1000x2000 bitmap (ratio 0.5) in a 1080x1200 container (ratio 0.9) is not wider, so it gets
     * height 1200 and width 600. The caller posts this so the container has been measured.
     */
    private static final void fitCropView(PsCropActivity activity) {
        ViewGroup.LayoutParams layoutParams = ((CropImageView) activity.findCachedView(ViewIds.cropView)).getLayoutParams();
        float bitmapRatio = ((float) EditorState.currentBitmap.getWidth()) / ((float) EditorState.currentBitmap.getHeight());
        if (bitmapRatio > ((float) ((FrameLayout) activity.findCachedView(ViewIds.imageContainer)).getWidth()) / ((float) ((FrameLayout) activity.findCachedView(ViewIds.imageContainer)).getHeight())) {
            layoutParams.width = ((FrameLayout) activity.findCachedView(ViewIds.imageContainer)).getWidth();
            layoutParams.height = (int) (((float) ((FrameLayout) activity.findCachedView(ViewIds.imageContainer)).getWidth()) / bitmapRatio);
        } else {
            layoutParams.width = (int) (bitmapRatio * ((float) ((FrameLayout) activity.findCachedView(ViewIds.imageContainer)).getHeight()));
            layoutParams.height = ((FrameLayout) activity.findCachedView(ViewIds.imageContainer)).getHeight();
        }
        ((CropImageView) activity.findCachedView(ViewIds.cropView)).setLayoutParams(layoutParams);
        ((CropImageView) activity.findCachedView(ViewIds.cropView)).setImageBitmap(EditorState.currentBitmap);
    }

    // Looks up a view by id and caches it once found.
    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            View found = findViewById(id);
            if (found == null) {
                return null;
            }
            viewCache.put(id, found);
            view = found;
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_crop;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("裁剪");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(view -> onCancelClick(this, view));
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(view -> onConfirmClick(this, view));
        loadInputPicture();
        // In picture mode the fit waits for onResourceReady; otherwise the screen needs an
        // existing shared bitmap or it closes.
        if (!this.hasInputPicture) {
            if (EditorState.currentBitmap == null) {
                finish();
                return;
            }
            postFitCropView();
        }
        ((RadioGroup) findCachedView(ViewIds.cropRatioGroup)).setOnCheckedChangeListener((group, checkId) -> onAspectRatioChanged(this, group, checkId));
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).post(() -> saveCroppedImage(this));
    }

    private static final void saveCroppedImage(PsCropActivity activity) {
        if (activity.hasInputPicture) {
            // The crop goes to resultBitmap, leaving currentBitmap holding the full loaded
            // picture.
            EditorState.resultBitmap = ((CropImageView) activity.findCachedView(ViewIds.cropView)).getCroppedImage();
            ActivityResultLauncher<Intent> launcher = activity.saveLauncher;
            // saveLauncher is set only when an input picture was given.
            if (launcher != null) {
                launcher.launch(new Intent(activity, PsSaveActivity.class));
            }
        } else {
            // Overwrites the shared bitmap so the caller, seeing RESULT_OK, picks up the cropped
            // image.
            EditorState.currentBitmap = ((CropImageView) activity.findCachedView(ViewIds.cropView)).getCroppedImage();
            activity.setResult(RESULT_OK);
            activity.finish();
        }
    }

    private static final void onCancelClick(PsCropActivity activity, View view) {
        activity.finish();
    }

    private static final void onConfirmClick(PsCropActivity activity, View view) {
        activity.showAd();
    }

    /**
     * rb_crop1 frees the crop frame; each other button locks it to a ratio, with 10:10 being
     * square.
     */
    private static final void onAspectRatioChanged(PsCropActivity activity, RadioGroup radioGroup, int checkId) {
        switch (checkId) {
            case R.id.rb_crop1:
                ((CropImageView) activity.findCachedView(ViewIds.cropView)).setFixedAspectRatio(false);
                return;
            case R.id.rb_crop2:
                ((CropImageView) activity.findCachedView(ViewIds.cropView)).setFixedAspectRatio(true);
                ((CropImageView) activity.findCachedView(ViewIds.cropView)).setAspectRatio(10, 10);
                return;
            case R.id.rb_crop3:
                ((CropImageView) activity.findCachedView(ViewIds.cropView)).setFixedAspectRatio(true);
                ((CropImageView) activity.findCachedView(ViewIds.cropView)).setAspectRatio(4, 3);
                return;
            case R.id.rb_crop4:
                ((CropImageView) activity.findCachedView(ViewIds.cropView)).setFixedAspectRatio(true);
                ((CropImageView) activity.findCachedView(ViewIds.cropView)).setAspectRatio(4, 5);
                return;
            case R.id.rb_crop5:
                ((CropImageView) activity.findCachedView(ViewIds.cropView)).setFixedAspectRatio(true);
                ((CropImageView) activity.findCachedView(ViewIds.cropView)).setAspectRatio(3, 2);
                return;
            case R.id.rb_crop6:
                ((CropImageView) activity.findCachedView(ViewIds.cropView)).setFixedAspectRatio(true);
                ((CropImageView) activity.findCachedView(ViewIds.cropView)).setAspectRatio(2, 1);
                return;
            default:
                return;
        }
    }
}
