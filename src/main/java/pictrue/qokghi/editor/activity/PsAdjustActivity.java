package pictrue.qokghi.editor.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.core.widget.TwoLineSeekBar;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

import kotlin.math.MathKt;

import java.util.LinkedHashMap;
import java.util.Map;

import pictrue.qokghi.editor.ViewIds;
import pictrue.qokghi.editor.ad.AdActivity;
import pictrue.qokghi.editor.util.EditorState;

/**
 * Adjustment screen for EditorState.currentBitmap. The slider value for each mode is kept in a
 * field, so switching modes restores it. The adjusted image is written back only after the ad
 * closes.
 */
public final class PsAdjustActivity extends AdActivity {
    private MagicFilterType adjustMode = MagicFilterType.BRIGHTNESS;
    private float brightnessValue;
    /**
     * Contrast starts at -50 rather than 0. The contrast case of onAdjustTypeChanged and the
     * untouched check in onConfirmClick use the same -50.
     */
    private float contrastValue = -50f;
    private float exposureValue;
    private float hueValue;
    private float saturationValue;
    private float sharpenValue;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Sizes the photo view to the largest box with the bitmap's aspect ratio that fits the
     * container. Example: a 2000x1000 bitmap (ratio 2.0) in a 1080x1440 container (0.75) is wider,
     * so it gets 1080x540. A 1000x2000 bitmap (0.5) gets 720x1440. The bitmap must be non-null and
     * have a nonzero height.
     */
    private static final void fitImageView(PsAdjustActivity psAdjustActivity) {
        ViewGroup.LayoutParams layoutParams = ((MagicImageView) psAdjustActivity.findCachedView(ViewIds.photoView)).getLayoutParams();
        float width = ((float) EditorState.currentBitmap.getWidth()) / ((float) EditorState.currentBitmap.getHeight());
        if (width > ((float) ((FrameLayout) psAdjustActivity.findCachedView(ViewIds.imageContainer)).getWidth()) / ((float) ((FrameLayout) psAdjustActivity.findCachedView(ViewIds.imageContainer)).getHeight())) {
            layoutParams.width = ((FrameLayout) psAdjustActivity.findCachedView(ViewIds.imageContainer)).getWidth();
            layoutParams.height = (int) (((float) ((FrameLayout) psAdjustActivity.findCachedView(ViewIds.imageContainer)).getWidth()) / width);
        } else {
            layoutParams.width = (int) (width * ((float) ((FrameLayout) psAdjustActivity.findCachedView(ViewIds.imageContainer)).getHeight()));
            layoutParams.height = ((FrameLayout) psAdjustActivity.findCachedView(ViewIds.imageContainer)).getHeight();
        }
        ((MagicImageView) psAdjustActivity.findCachedView(ViewIds.photoView)).setLayoutParams(layoutParams);
        ((MagicImageView) psAdjustActivity.findCachedView(ViewIds.photoView)).setImageBitmap(EditorState.currentBitmap);
        ((MagicImageView) psAdjustActivity.findCachedView(ViewIds.photoView)).setFilter(MagicFilterType.IMAGE_ADJUST);
    }

    /**
     * The type listener is registered before check(), so if check() changes the selection, the
     * seek bar and label are set up for brightness. Dragging previews the converted value on the
     * photo view, while the other callback only updates the label.
     */
    private final void initControls() {
        ((RadioGroup) findCachedView(ViewIds.adjustTypeGroup)).setOnCheckedChangeListener((group, checkId) -> onAdjustTypeChanged(this, group, checkId));
        ((RadioGroup) findCachedView(ViewIds.adjustTypeGroup)).check(R.id.rb_adjust_brightness);
        ((TwoLineSeekBar) findCachedView(ViewIds.adjustSeekBar)).setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
            @Override
            public void onSeekChanged(float progress, float max) {
                ((MagicImageView) PsAdjustActivity.this.findCachedView(ViewIds.photoView)).setAdjustValue(PsAdjustActivity.toAdjustValue(PsAdjustActivity.this, progress), PsAdjustActivity.getAdjustMode(PsAdjustActivity.this));
            }

            @Override
            public void onSeekStopped(float progress, float max) {
                ((TextView) PsAdjustActivity.this.findCachedView(ViewIds.adjustValueText)).setText(String.valueOf(progress));
            }
        });
    }

    // Maps a 0..100 progress onto the range [min, max].
    private final float mapProgressToRange(int progress, float min, float max) {
        // Example: progress 50 over [-0.5, 0.5] gives 50 * 1.0 / 100 - 0.5 = 0, and progress 25
        // over [0, 4] gives 1.0. Progress outside 0..100 is not clamped.
        return (((float) progress) * (max - min)) / 100.0f + min;
    }

    /**
     * Each case sets adjustMode and calls w() and x() on the seek bar with that mode's numbers. It
     * then puts the value last stored for the mode back into the bar and the label. Hue alone
     * passes 0, 360. An unknown id leaves everything unchanged.
     */
    private static final void onAdjustTypeChanged(PsAdjustActivity this$0, RadioGroup radioGroup, int checkId) {
        switch (checkId) {
            case R.id.rb_adjust_brightness:
                this$0.adjustMode = MagicFilterType.BRIGHTNESS;
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).reset();
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).setSeekLength(-100, 100, 0, 1.0f);
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).setValue(this$0.brightnessValue);
                ((TextView) this$0.findCachedView(ViewIds.adjustValueText)).setText(String.valueOf(this$0.brightnessValue));
                return;
            case R.id.rb_adjust_contrast:
                this$0.adjustMode = MagicFilterType.CONTRAST;
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).reset();
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).setSeekLength(-100, 100, -50, 1.0f);
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).setValue(this$0.contrastValue);
                ((TextView) this$0.findCachedView(ViewIds.adjustValueText)).setText(String.valueOf(this$0.contrastValue));
                return;
            case R.id.rb_adjust_exposure:
                this$0.adjustMode = MagicFilterType.EXPOSURE;
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).reset();
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).setSeekLength(-100, 100, 0, 1.0f);
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).setValue(this$0.exposureValue);
                ((TextView) this$0.findCachedView(ViewIds.adjustValueText)).setText(String.valueOf(this$0.exposureValue));
                return;
            case R.id.rb_adjust_hue:
                this$0.adjustMode = MagicFilterType.HUE;
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).reset();
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).setSeekLength(0, 360, 0, 1.0f);
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).setValue(this$0.hueValue);
                ((TextView) this$0.findCachedView(ViewIds.adjustValueText)).setText(String.valueOf(this$0.hueValue));
                return;
            case R.id.rb_adjust_saturation:
                this$0.adjustMode = MagicFilterType.SATURATION;
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).reset();
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).setSeekLength(-100, 100, 0, 1.0f);
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).setValue(this$0.saturationValue);
                ((TextView) this$0.findCachedView(ViewIds.adjustValueText)).setText(String.valueOf(this$0.saturationValue));
                return;
            case R.id.rb_adjust_sharpening:
                this$0.adjustMode = MagicFilterType.SHARPEN;
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).reset();
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).setSeekLength(-100, 100, 0, 1.0f);
                ((TwoLineSeekBar) this$0.findCachedView(ViewIds.adjustSeekBar)).setValue(this$0.sharpenValue);
                ((TextView) this$0.findCachedView(ViewIds.adjustValueText)).setText(String.valueOf(this$0.sharpenValue));
                return;
            default:
                return;
        }
    }

    // Looks up a view by id and caches it once found.
    public View findCachedView(int id) {
        // A view that is not found is not cached, so it is looked up again on every call and null
        // is returned each time.
        Map<Integer, View> map = this.viewCache;
        Integer valueOf = Integer.valueOf(id);
        View view = map.get(valueOf);
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById == null) {
                return null;
            }
            map.put(valueOf, findViewById);
            view = findViewById;
        }
        return view;
    }

    @Override // pictrue.qokghi.editor.ad.AdActivity
    protected int getLayoutId() {
        return R.layout.activity_ps_adjust;
    }

    /**
     * Sets up the top bar and closes early when there is no bitmap. Fitting is deferred with
     * post() because the container reports 0 width and height before its first layout.
     */
    @Override // pictrue.qokghi.editor.ad.AdActivity
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("调整");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(view -> onCancelClick(this, view));
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(view -> onConfirmClick(this, view));
        // Without a bitmap, fitImageView would fail on the null bitmap. Returning here also keeps
        // the post below from being queued.
        if (EditorState.currentBitmap == null) {
            finish();
            return;
        }
        ((MagicImageView) findCachedView(ViewIds.photoView)).setZOrderOnTop(false);
        ((FrameLayout) findCachedView(ViewIds.imageContainer)).post(() -> fitImageView(this));
        initControls();
    }

    @Override // pictrue.qokghi.editor.ad.AdActivity
    protected void onAdClosed() {
        // Posted, so the adjustment starts after the ad closing has been handled on the UI thread.
        super.onAdClosed();
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).post(() -> runAdjustment(this));
    }

    public static final float toAdjustValue(PsAdjustActivity activity, float value) {
        return activity.convertForMode(value);
    }

    public static final MagicFilterType getAdjustMode(PsAdjustActivity activity) {
        return activity.adjustMode;
    }

    public static final void callHideLoading(PsAdjustActivity activity) {
        activity.hideLoading();
    }

    private static final void runAdjustment(PsAdjustActivity this$0) {
        // The loading view stays up until finishWithResult hides it on the UI thread.
        this$0.showLoading("");
        // The read-back runs off the UI thread so the one-second wait does not block it.
        new Thread(() -> {
            try {
                this$0.applyAdjustment();
            } catch (InterruptedException e) {
                // rethrow always throws. Its RuntimeException return type only lets the call be
                // written after throw.
                throw rethrow(e);
            }
        }).start();
    }

    private final void applyAdjustment() throws InterruptedException {
        ((MagicImageView) findCachedView(ViewIds.photoView)).commit();
        // Waits before reading back the adjusted image.
        Thread.sleep(1000L);
        // Replaces the shared bitmap that is read after this screen returns.
        EditorState.currentBitmap = ((MagicImageView) findCachedView(ViewIds.photoView)).getBitmap();
        // hideLoading, setResult and finish are posted back to the UI thread.
        runOnUiThread(() -> finishWithResult(this));
    }

    private static final void finishWithResult(PsAdjustActivity this$0) {
        PsAdjustActivity.callHideLoading(this$0);
        // -1 is Activity.RESULT_OK.
        this$0.setResult(-1);
        this$0.finish();
    }

    // Rethrows a checked exception unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the checked exception reaches the caller unchanged
        // and unwrapped.
        throw (T) thrown;
    }

    /**
     * Stores p for the currently checked mode, then converts it. A -100..100 slider becomes 0..100
     * through (p + 100) / 2 before roundToInt; for example -50 gives 25. Hue 0..360 becomes 0..100
     * through p * 100 / 360, so 180 gives 50. With no button checked it stores nothing and returns
     * 0.
     */
    private final float convertForMode(float p) {
        // This keys off the checked radio button, not adjustMode. Both are set by the same
        // selection.
        switch (((RadioGroup) findCachedView(ViewIds.adjustTypeGroup)).getCheckedRadioButtonId()) {
            case R.id.rb_adjust_brightness:
                this.brightnessValue = p;
                return mapProgressToRange(MathKt.roundToInt((p + 100.0f) / 2.0f), -0.5f, 0.5f);
            case R.id.rb_adjust_contrast:
                this.contrastValue = p;
                return mapProgressToRange(MathKt.roundToInt((p + 100.0f) / 2.0f), 0.0f, 4.0f);
            case R.id.rb_adjust_exposure:
                this.exposureValue = p;
                return mapProgressToRange(MathKt.roundToInt((p + 100.0f) / 2.0f), -2.0f, 2.0f);
            case R.id.rb_adjust_hue:
                this.hueValue = p;
                return mapProgressToRange(MathKt.roundToInt((p * 100.0f) / ((float) 360)), 0.0f, 360.0f);
            case R.id.rb_adjust_saturation:
                this.saturationValue = p;
                return mapProgressToRange(MathKt.roundToInt((p + 100.0f) / 2.0f), 0.0f, 2.0f);
            case R.id.rb_adjust_sharpening:
                this.sharpenValue = p;
                return mapProgressToRange(MathKt.roundToInt((p + 100.0f) / 2.0f), -4.0f, 4.0f);
            default:
                return 0.0f;
        }
    }

    private static final void onCancelClick(PsAdjustActivity this$0, View it) {
        this$0.finish();
    }

    private static final void onConfirmClick(PsAdjustActivity this$0, View it) {
        // Exact comparison against the initial field values: contrast -50, everything else 0. If
        // nothing moved, the screen closes with no ad and no result. Any change shows the ad, and
        // the adjustment is applied when the ad closes.
        if ((this$0.contrastValue == -50.0f) && this$0.exposureValue == 0.0f && this$0.saturationValue == 0.0f && this$0.sharpenValue == 0.0f && this$0.brightnessValue == 0.0f && this$0.hueValue == 0.0f) {
            this$0.finish();
        } else {
            this$0.showAd();
        }
    }
}
