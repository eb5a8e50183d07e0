/*
 * Lets the user tune brightness, contrast, exposure, hue, saturation or sharpening of the shared
 * EditorState.currentBitmap, shown in a MagicImageView running the IMAGE_ADJUST filter. A radio
 * group picks the mode: onAdjustTypeChanged sets up the seek bar for that mode, and each seek
 * change goes through convertForMode, which stores the raw slider value and maps it to a filter
 * value for a live preview. On confirm, if any value differs from its starting value, showAd runs.
 * onAdClosed then commits the filter on a background thread, writes the result back to
 * EditorState.currentBitmap and finishes with RESULT_OK.
 */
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

public final class PsAdjustActivity extends AdActivity {
    /**
     * Sent with every setAdjustValue call, so it must change together with the checked radio
     * button; it starts at brightness because initControls checks that button first.
     */
    private MagicFilterType adjustMode = MagicFilterType.BRIGHTNESS;
    /**
     * Raw slider values, one per mode, kept so a mode shows its last position when the user
     * switches back to it. Contrast starts at -50 to match its seek-bar default, and
     * onConfirmClick treats these starting values as "nothing changed".
     */
    private float brightnessValue;
    private float contrastValue = -50f;
    private float exposureValue;
    private float hueValue;
    private float saturationValue;
    private float sharpenValue;
    /**
     * Keyed by view id and filled lazily by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Fits the photo view inside the container while keeping the bitmap's aspect ratio. For
     * example, a 2000x1000 bitmap (ratio 2.0) in a 1080x1920 container (ratio 0.5625) is wider, so
     * it gets width 1080 and height 540. A taller bitmap instead takes the full container height,
     * and its width is ratio times that height. The container sizes are only valid after layout.
     */
    private static final void fitImageView(PsAdjustActivity activity) {
        ViewGroup.LayoutParams layoutParams = ((MagicImageView) activity.findCachedView(ViewIds.photoView)).getLayoutParams();
        float bitmapRatio = ((float) EditorState.currentBitmap.getWidth()) / ((float) EditorState.currentBitmap.getHeight());
        if (bitmapRatio > ((float) ((FrameLayout) activity.findCachedView(ViewIds.imageContainer)).getWidth()) / ((float) ((FrameLayout) activity.findCachedView(ViewIds.imageContainer)).getHeight())) {
            layoutParams.width = ((FrameLayout) activity.findCachedView(ViewIds.imageContainer)).getWidth();
            layoutParams.height = (int) (((float) ((FrameLayout) activity.findCachedView(ViewIds.imageContainer)).getWidth()) / bitmapRatio);
        } else {
            layoutParams.width = (int) (bitmapRatio * ((float) ((FrameLayout) activity.findCachedView(ViewIds.imageContainer)).getHeight()));
            layoutParams.height = ((FrameLayout) activity.findCachedView(ViewIds.imageContainer)).getHeight();
        }
        ((MagicImageView) activity.findCachedView(ViewIds.photoView)).setLayoutParams(layoutParams);
        ((MagicImageView) activity.findCachedView(ViewIds.photoView)).setImageBitmap(EditorState.currentBitmap);
        ((MagicImageView) activity.findCachedView(ViewIds.photoView)).setFilter(MagicFilterType.IMAGE_ADJUST);
    }

    /**
     * The listener is set before check(), so checking brightness runs onAdjustTypeChanged at once
     * and configures the seek bar for the first mode.
     */
    private final void initControls() {
        ((RadioGroup) findCachedView(ViewIds.adjustTypeGroup)).setOnCheckedChangeListener((group, checkId) -> onAdjustTypeChanged(this, group, checkId));
        ((RadioGroup) findCachedView(ViewIds.adjustTypeGroup)).check(R.id.rb_adjust_brightness);
        ((TwoLineSeekBar) findCachedView(ViewIds.adjustSeekBar)).setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
            // Live preview: convertForMode also records the value for the current mode as a side
            // effect.
            @Override
            public void onSeekChanged(float progress, float max) {
                ((MagicImageView) PsAdjustActivity.this.findCachedView(ViewIds.photoView)).setAdjustValue(convertForMode(progress), adjustMode);
            }

            // The label shows the raw slider value and is refreshed only when dragging stops.
            @Override
            public void onSeekStopped(float progress, float max) {
                ((TextView) PsAdjustActivity.this.findCachedView(ViewIds.adjustValueText)).setText(String.valueOf(progress));
            }
        });
    }

    // Maps a 0..100 progress onto the range [min, max].
    private final float mapProgressToRange(int progress, float min, float max) {
        // Linear map, where 0 gives min and 100 gives max. For example, progress 25 with -0.5..0.5
        // gives 25*1.0/100 - 0.5 = -0.25.
        return (((float) progress) * (max - min)) / 100.0f + min;
    }

    /**
     * Each case sets adjustMode and calls reset() and setSeekLength() on the seek bar with that
     * mode's numbers. It then puts the value last stored for the mode back into the bar and the
     * label. Hue alone passes 0, 360. An unknown id leaves everything unchanged.
     */
    private static final void onAdjustTypeChanged(PsAdjustActivity activity, RadioGroup radioGroup, int checkId) {
        switch (checkId) {
            case R.id.rb_adjust_brightness:
                activity.adjustMode = MagicFilterType.BRIGHTNESS;
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).reset();
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).setSeekLength(-100, 100, 0, 1.0f);
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).setValue(activity.brightnessValue);
                ((TextView) activity.findCachedView(ViewIds.adjustValueText)).setText(String.valueOf(activity.brightnessValue));
                return;
            // The -50 default here matches the initial contrastValue, which convertForMode maps to
            // a filter value of 1.0.
            case R.id.rb_adjust_contrast:
                activity.adjustMode = MagicFilterType.CONTRAST;
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).reset();
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).setSeekLength(-100, 100, -50, 1.0f);
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).setValue(activity.contrastValue);
                ((TextView) activity.findCachedView(ViewIds.adjustValueText)).setText(String.valueOf(activity.contrastValue));
                return;
            case R.id.rb_adjust_exposure:
                activity.adjustMode = MagicFilterType.EXPOSURE;
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).reset();
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).setSeekLength(-100, 100, 0, 1.0f);
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).setValue(activity.exposureValue);
                ((TextView) activity.findCachedView(ViewIds.adjustValueText)).setText(String.valueOf(activity.exposureValue));
                return;
            case R.id.rb_adjust_hue:
                activity.adjustMode = MagicFilterType.HUE;
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).reset();
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).setSeekLength(0, 360, 0, 1.0f);
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).setValue(activity.hueValue);
                ((TextView) activity.findCachedView(ViewIds.adjustValueText)).setText(String.valueOf(activity.hueValue));
                return;
            case R.id.rb_adjust_saturation:
                activity.adjustMode = MagicFilterType.SATURATION;
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).reset();
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).setSeekLength(-100, 100, 0, 1.0f);
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).setValue(activity.saturationValue);
                ((TextView) activity.findCachedView(ViewIds.adjustValueText)).setText(String.valueOf(activity.saturationValue));
                return;
            case R.id.rb_adjust_sharpening:
                activity.adjustMode = MagicFilterType.SHARPEN;
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).reset();
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).setSeekLength(-100, 100, 0, 1.0f);
                ((TwoLineSeekBar) activity.findCachedView(ViewIds.adjustSeekBar)).setValue(activity.sharpenValue);
                ((TextView) activity.findCachedView(ViewIds.adjustValueText)).setText(String.valueOf(activity.sharpenValue));
                return;
            default:
                return;
        }
    }

    // Looks up a view by id and caches it once found.
    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            View found = findViewById(id);
            // A missing view is not cached, so a later call with the same id searches again.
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
        return R.layout.activity_ps_adjust;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("调整");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(view -> onCancelClick(this, view));
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(view -> onConfirmClick(this, view));
        // Everything below needs the bitmap, because fitImageView reads its size. Finishing here
        // also sets no result code.
        if (EditorState.currentBitmap == null) {
            finish();
            return;
        }
        ((MagicImageView) findCachedView(ViewIds.photoView)).setZOrderOnTop(false);
        ((FrameLayout) findCachedView(ViewIds.imageContainer)).post(() -> fitImageView(this));
        initControls();
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).post(() -> runAdjustment(this));
    }

    /**
     * Runs on the UI thread because onAdClosed posts it. The loading indicator shown here is
     * hidden only in finishWithResult.
     */
    private static final void runAdjustment(PsAdjustActivity activity) {
        activity.showLoading("");
        // A background thread keeps the one-second wait in applyAdjustment off the UI thread.
        new Thread(() -> {
            try {
                activity.applyAdjustment();
            } catch (InterruptedException e) {
                // rethrow lets the checked InterruptedException escape the Runnable unwrapped, so
                // it ends this thread as an uncaught exception.
                throw rethrow(e);
            }
        }).start();
    }

    private final void applyAdjustment() throws InterruptedException {
        ((MagicImageView) findCachedView(ViewIds.photoView)).commit();
        // Waits before reading back the adjusted image.
        Thread.sleep(1000L);
        // Replaces the shared bitmap, so whatever reads EditorState afterwards sees the adjusted
        // image.
        EditorState.currentBitmap = ((MagicImageView) findCachedView(ViewIds.photoView)).getBitmap();
        // hideLoading, setResult and finish are sent back to the UI thread from the worker.
        runOnUiThread(() -> finishWithResult(this));
    }

    private static final void finishWithResult(PsAdjustActivity activity) {
        activity.hideLoading();
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    // Rethrows a checked exception unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception pass without being declared. The
        // RuntimeException return type lets callers write "throw rethrow(e)" so the compiler sees
        // the path end.
        throw (T) thrown;
    }

    /**
     * Stores sliderValue for the currently checked mode, then converts it. A -100..100 slider
     * becomes 0..100 through (sliderValue + 100) / 2 before roundToInt; for example -50 gives 25.
     * Hue 0..360 becomes 0..100 through sliderValue * 100 / 360, so 180 gives 50. With no button
     * checked it stores nothing and returns 0.
     */
    private final float convertForMode(float sliderValue) {
        // Reads the checked button rather than adjustMode; both are set together in
        // onAdjustTypeChanged. Rounding to an int makes the output step in units of two slider
        // points, or 3.6 degrees for hue. Traces: brightness 40 gives round(70) = 70, which maps
        // to 0.2; contrast -50 gives 25, which maps to 1.0; saturation 0 gives 50, which maps to
        // 1.0; exposure and sharpening 0 give 0.
        switch (((RadioGroup) findCachedView(ViewIds.adjustTypeGroup)).getCheckedRadioButtonId()) {
            case R.id.rb_adjust_brightness:
                this.brightnessValue = sliderValue;
                return mapProgressToRange(MathKt.roundToInt((sliderValue + 100.0f) / 2.0f), -0.5f, 0.5f);
            case R.id.rb_adjust_contrast:
                this.contrastValue = sliderValue;
                return mapProgressToRange(MathKt.roundToInt((sliderValue + 100.0f) / 2.0f), 0.0f, 4.0f);
            case R.id.rb_adjust_exposure:
                this.exposureValue = sliderValue;
                return mapProgressToRange(MathKt.roundToInt((sliderValue + 100.0f) / 2.0f), -2.0f, 2.0f);
            case R.id.rb_adjust_hue:
                this.hueValue = sliderValue;
                return mapProgressToRange(MathKt.roundToInt((sliderValue * 100.0f) / 360.0f), 0.0f, 360.0f);
            case R.id.rb_adjust_saturation:
                this.saturationValue = sliderValue;
                return mapProgressToRange(MathKt.roundToInt((sliderValue + 100.0f) / 2.0f), 0.0f, 2.0f);
            case R.id.rb_adjust_sharpening:
                this.sharpenValue = sliderValue;
                return mapProgressToRange(MathKt.roundToInt((sliderValue + 100.0f) / 2.0f), -4.0f, 4.0f);
            default:
                return 0.0f;
        }
    }

    private static final void onCancelClick(PsAdjustActivity activity, View view) {
        activity.finish();
    }

    private static final void onConfirmClick(PsAdjustActivity activity, View view) {
        // Exact comparison with the starting values, so moving a slider away and back to its start
        // counts as unchanged. In that case the screen closes without applying anything or setting
        // RESULT_OK.
        if ((activity.contrastValue == -50.0f) && activity.exposureValue == 0.0f && activity.saturationValue == 0.0f && activity.sharpenValue == 0.0f && activity.brightnessValue == 0.0f && activity.hueValue == 0.0f) {
            activity.finish();
        } else {
            // The adjustment is applied only later, in onAdClosed.
            activity.showAd();
        }
    }
}
