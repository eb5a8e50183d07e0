/*
 * Hosts a jigsaw editor. It reads a layout type, piece count, theme id and media list from the
 * launching Intent, builds a PuzzleLayout and loads each picture through Glide into a
 * BitmapLoadTarget, which fills the SquarePuzzleView once every area has a bitmap. Toolbar buttons
 * act on the selected piece (replace, rotate, flip), switch one shared DegreeSeekBar between line
 * width and corner radius, or open a color panel for the background. Saving draws the view into a
 * bitmap in onAdClosed, stores it in EditorState.resultBitmap and opens PsSaveActivity, closing
 * this screen when that returns RESULT_OK.
 */
package pictrue.qokghi.editor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaopo.flying.puzzle.DegreeSeekBar;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import pictrue.qokghi.editor.ViewIds;
import pictrue.qokghi.editor.ad.AdActivity;
import pictrue.qokghi.editor.util.EditorState;
import pictrue.qokghi.editor.view.ColorPickerView;

public final class JigsawActivity extends AdActivity implements View.OnClickListener {

    /**
     * Maps view ids to views found so far; it is filled lazily by findCachedView and never cleared
     * here.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Starting color for both the puzzle background and the middle stop of the shade picker, so
     * the two begin in agreement.
     */
    private final int mDefaultBackgroundColor = Color.CYAN;

    /**
     * Opens PsSaveActivity; its callback closes this screen on RESULT_OK.
     */
    private ActivityResultLauncher<Intent> mSaveLauncher;
    /**
     * Picks one image to replace the selected piece.
     */
    private ActivityResultLauncher<MediaPickerParameter> mPickerLauncher;

    /**
     * Null until init builds it; BitmapLoadTarget reads its area count to know when all pictures
     * have arrived.
     */
    private PuzzleLayout mPuzzleLayout;

    public static final class Companion {
        private Companion() {

        }

        /**
         * The extra keys must match what init reads: "Type", "PieceSize" and "ThemeId". A null
         * context starts nothing.
         */
        public static void start(final Context context, final int type, final int pieceSize, final int themeId, final ArrayList<MediaModel> models) {
            if (context != null) {
                // The media list travels under "MediaModel"; init finishes at once if that list is
                // absent or empty, or if any of the three ints is missing.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, JigsawActivity.class, new Pair[]{TuplesKt.to("Type", type), TuplesKt.to("PieceSize", pieceSize), TuplesKt.to("ThemeId", themeId), TuplesKt.to("MediaModel", models)});
            }
        }
    }

    public static final Companion Companion = new Companion();

    // Accessors used by BitmapLoadTarget.
    public static final PuzzleLayout accessPuzzleLayout(JigsawActivity activity) {
        return activity.mPuzzleLayout;
    }

    public static final void accessHideLoading(JigsawActivity activity) {
        activity.hideLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jigsaw;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("快速拼图");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Saving starts with the ad; the capture itself happens in onAdClosed.
                showAd();
            }
        });

        // Missing extras come back as -1, so a real value of -1 for any of these cannot be told
        // apart from absence and also closes the screen below.
        int type = getIntent().getIntExtra("Type", -1);
        int pieceSize = getIntent().getIntExtra("PieceSize", -1);
        int themeId = getIntent().getIntExtra("ThemeId", -1);
        ArrayList<MediaModel> models = getIntent().getParcelableArrayListExtra("MediaModel");

        if (models == null || models.isEmpty()
                || type == -1
                || pieceSize == -1
                || themeId == -1) {
            finish();
            // Returning here skips the launcher registrations and all listener setup.
            return;
        }

        // registerForActivityResult must be called before the activity reaches STARTED, so the
        // picker is registered here and only launched later from onClick.
        mPickerLauncher = registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            @Override
            public final void onActivityResult(MediaPickerResult result) {
                // A cancelled pick leaves the puzzle unchanged, and only the first chosen path is
                // used.
                if (result.isPicker()) {
                    Glide.with(JigsawActivity.this).asBitmap().load(result.getFirstPath())
                            .into(new CustomTarget<Bitmap>() {
                                // The replace button launches the picker only while a piece is
                                // selected, so the loaded bitmap reaches replace with that
                                // selection still in place.
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                                            .replace(resource, "");
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }
                            });
                }
            }
        });

        // The layout depends on all three extras; its area count is the number of bitmaps
        // BitmapLoadTarget waits for.
        mPuzzleLayout = PuzzleUtils.getPuzzleLayout(type, pieceSize, themeId);

        ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                .setPuzzleLayout(mPuzzleLayout);

        ((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).post(new Runnable() {
            @Override
            public final void run() {
                // Posting defers loading until the current message finishes, so the layout set
                // just above is already on the view before any bitmap completes.
                loadBitmaps(models);
            }
        });

        ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setCurrentDegrees(((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).getLineSize());
        ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setDegreeRange(
                0,
                30
        );
        ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setScrollingListener(new DegreeSeekBar.ScrollingListener() {

            // One callback serves both line width and corner radius. Only the setting whose button
            // is selected is applied, and clicking either button deselects the other.
            @Override
            public void onScroll(int currentDegrees) {
                // Clamp negative readings to 0; both ranges set in onClick start at 0.
                if (currentDegrees < 0) {
                    currentDegrees = 0;
                }
                // A value of 0 turns off both inner and outer lines; e.g. 12 draws them 12 wide, 0
                // hides them.
                if (((QMUIAlphaTextView) findCachedView(ViewIds.lineButton)).isSelected()) {
                    ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                            .setNeedDrawLine(currentDegrees > 0);
                    ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                            .setNeedDrawOuterLine(currentDegrees > 0);
                    ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                            .setLineSize(currentDegrees);
                }

                if (((QMUIAlphaTextView) findCachedView(ViewIds.radianButton)).isSelected()) {
                    ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                            .setPieceRadian(currentDegrees);
                }
            }

            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrollEnd() {

            }
        });

        // Runs after the layout and seek bar are set up; it registers the save launcher and wires
        // the buttons and both color pickers.
        initListeners();
    }

    private void initListeners() {

        mSaveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public final void onActivityResult(ActivityResult result) {
                        // When the save screen reports success, this screen closes too; any other
                        // result returns to the editor.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            finish();
                        }
                    }
                });

        ((QMUIAlphaTextView) findCachedView(ViewIds.replaceButton)).setOnClickListener(this);
        ((QMUIAlphaTextView) findCachedView(ViewIds.rotateButton)).setOnClickListener(this);
        ((QMUIAlphaTextView) findCachedView(ViewIds.horizontalFlipButton)).setOnClickListener(this);
        ((QMUIAlphaTextView) findCachedView(ViewIds.verticalFlipButton)).setOnClickListener(this);
        ((QMUIAlphaTextView) findCachedView(ViewIds.lineButton)).setOnClickListener(this);
        ((QMUIAlphaTextView) findCachedView(ViewIds.radianButton)).setOnClickListener(this);
        ((QMUIAlphaTextView) findCachedView(ViewIds.colorButton)).setOnClickListener(this);

        // The hue picker sets the middle color of the shade picker.
        ((ColorPickerView) findCachedView(ViewIds.colorPicker))
                .setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {

                    // The background is read back from the shade picker after its stops change,
                    // rather than set to the raw hue.
                    @Override
                    public void onColorChanged(ColorPickerView picker, int color) {
                        ((ColorPickerView) findCachedView(ViewIds.shadePicker))
                                .setColors(Color.BLACK, color, Color.WHITE);
                        ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                                .setBackgroundColor(
                                        ((ColorPickerView) findCachedView(ViewIds.shadePicker))
                                                .getColor()
                                );
                    }

                    @Override
                    public void onStartTracking(ColorPickerView picker) {

                    }

                    @Override
                    public void onStopTracking(ColorPickerView picker) {

                    }
                });

        ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                .setBackgroundColor(mDefaultBackgroundColor);

        ((ColorPickerView) findCachedView(ViewIds.shadePicker))
                .setColors(Color.BLACK, mDefaultBackgroundColor, Color.WHITE);
        ((ColorPickerView) findCachedView(ViewIds.shadePicker))
                .setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {

                    // Moving along the black-to-hue-to-white range sets the background directly.
                    @Override
                    public void onColorChanged(ColorPickerView picker, int color) {
                        ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                                .setBackgroundColor(color);
                    }

                    @Override
                    public void onStartTracking(ColorPickerView picker) {

                    }

                    @Override
                    public void onStopTracking(ColorPickerView picker) {

                    }
                });
    }

    /**
     * Starts one asynchronous Glide load per model, all feeding the same new list. The loading
     * indicator stays up until BitmapLoadTarget sees the list reach the area count; e.g. 4 models
     * for a 4-area layout hide it after the fourth load succeeds or fails.
     */
    private void loadBitmaps(ArrayList<MediaModel> models) {
        showLoading("正在加载图片...");
        ArrayList<Bitmap> bitmaps = new ArrayList<>();

        for (MediaModel model : models) {
            Glide.with(this)
                    .asBitmap()
                    .load(model.getPath())
                    .into(new BitmapLoadTarget(bitmaps, this));
        }
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).post(new Runnable() {
            // Posted to a view's queue so the capture runs as a separate message after the ad
            // callback returns.
            @Override
            public final void run() {
                ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                        .clearHandling();
                ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                        .invalidate();

                // clearHandling runs first so no piece is held as handling during the draw. The
                // bitmap matches the view's size at 4 bytes per pixel; e.g. 1080 x 1080 takes
                // 4,665,600 bytes.
                Bitmap bitmap = Bitmap.createBitmap(
                        ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                                .getWidth(),
                        ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                                .getHeight(),
                        Bitmap.Config.ARGB_8888
                );

                // draw renders the view's current content, background included, into the bitmap
                // instead of onto the screen.
                Canvas canvas = new Canvas(bitmap);
                ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                        .draw(canvas);

                // The image is handed over through the static EditorState.resultBitmap rather than
                // the Intent, so it must be assigned before the launch below.
                EditorState.resultBitmap = bitmap;
                // On RESULT_OK the save launcher's callback finishes this screen as well.
                mSaveLauncher.launch(new Intent(JigsawActivity.this, PsSaveActivity.class));
            }
        });

    }


    /**
     * Dispatches by comparing v with the cached views. Replace, rotate and the flips need a
     * selected piece; otherwise showInfoTip is called with the top bar and a message. Line and
     * radian share the seek bar, and color toggles the color panel.
     */
    @Override
    public void onClick(View v) {
        QMUITopBarLayout topBarLayout = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
        if (v == findCachedView(ViewIds.replaceButton)) {
            if (((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                    .getHandlingPiece() != null) {
                mPickerLauncher.launch(new MediaPickerParameter().image());
            } else {
                showInfoTip(topBarLayout, "请先选中要替换的图片");
            }

        } else if (v == findCachedView(ViewIds.rotateButton)) {
            // Each press turns the selected piece by 90 degrees.
            if (((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                    .getHandlingPiece() != null) {
                ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                        .rotate(90f);
            } else {
                showInfoTip(topBarLayout, "请先选中要旋转的图片");
            }
        } else if (v == findCachedView(ViewIds.horizontalFlipButton)) {
            if (((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                    .getHandlingPiece() != null) {
                ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                        .flipHorizontally();
            } else {
                showInfoTip(topBarLayout, "请先选中要镜像的图片");
            }
        } else if (v == findCachedView(ViewIds.verticalFlipButton)) {
            if (((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).getHandlingPiece() != null) {
                ((SquarePuzzleView) findCachedView(ViewIds.puzzleView))
                        .flipVertically();
            } else {
                showInfoTip(topBarLayout, "请先选中要翻转的图片");
            }
        } else if (v == findCachedView(ViewIds.lineButton)) {
            ((QMUIAlphaTextView) findCachedView(ViewIds.radianButton))
                    .setSelected(false);
            // Opening the line control closes the color panel, so it and the seek bar are not both
            // shown.
            if (((QMUIAlphaTextView) findCachedView(ViewIds.colorButton)).isSelected()) {
                ((ConstraintLayout) findCachedView(ViewIds.colorLayout))
                        .setVisibility(View.GONE);
                ((QMUIAlphaTextView) findCachedView(ViewIds.colorButton))
                        .setSelected(false);
            }
            // A second press on an active line button while the bar is showing switches it off:
            // the bar goes INVISIBLE, the button is deselected and nothing else runs. Otherwise
            // the bar is shown with the current line size and a 0–30 range.
            if (((QMUIAlphaTextView) findCachedView(ViewIds.lineButton))
                    .isSelected()) {
                if (((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar))
                        .getVisibility() == View.VISIBLE) {
                    ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar))
                            .setVisibility(View.INVISIBLE);
                    ((QMUIAlphaTextView) findCachedView(ViewIds.lineButton))
                            .setSelected(false);
                    return;
                }
            }
            ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar))
                    .setVisibility(View.VISIBLE);
            ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar))
                    .setCurrentDegrees(
                            ((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).getLineSize()
                    );
            ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar))
                    .setDegreeRange(
                            0,
                            30
                    );
            ((QMUIAlphaTextView) findCachedView(ViewIds.lineButton))
                    .setSelected(true);
        } else if (v == findCachedView(ViewIds.radianButton)) {
            ((QMUIAlphaTextView) findCachedView(ViewIds.lineButton))
                    .setSelected(false);
            if (((QMUIAlphaTextView) findCachedView(ViewIds.colorButton)).isSelected()) {
                ((ConstraintLayout) findCachedView(ViewIds.colorLayout))
                        .setVisibility(View.GONE);
                ((QMUIAlphaTextView) findCachedView(ViewIds.colorButton))
                        .setSelected(false);
            }
            // Same toggle rule as the line button. Otherwise the bar is loaded with the current
            // radius truncated to int (e.g. 12.7 becomes 12) and a 0–100 range, wider than the
            // 0–30 used for lines.
            if (((QMUIAlphaTextView) findCachedView(ViewIds.radianButton))
                    .isSelected()) {
                if (((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar))
                        .getVisibility() == View.VISIBLE) {
                    ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar))
                            .setVisibility(View.INVISIBLE);
                    ((QMUIAlphaTextView) findCachedView(ViewIds.radianButton))
                            .setSelected(false);
                    return;
                }
            }
            ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setCurrentDegrees(
                    (int) (((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).getPieceRadian())
            );
            ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setVisibility(View.VISIBLE);
            ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setDegreeRange(
                    0,
                    100
            );
            ((QMUIAlphaTextView) findCachedView(ViewIds.radianButton)).setSelected(true);
        } else if (v == findCachedView(ViewIds.colorButton)) {
            // Opening or closing the color panel hides the seek bar with GONE rather than
            // INVISIBLE and clears both line and radian selection. A later line or radian press
            // then finds the bar not visible and shows it again.
            if (((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar))
                    .getVisibility() == View.VISIBLE) {
                ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar))
                        .setVisibility(View.GONE);
                ((QMUIAlphaTextView) findCachedView(ViewIds.lineButton))
                        .setSelected(false);
                ((QMUIAlphaTextView) findCachedView(ViewIds.radianButton))
                        .setSelected(false);
            }
            ((QMUIAlphaTextView) findCachedView(ViewIds.colorButton))
                    .setSelected(!((QMUIAlphaTextView) findCachedView(ViewIds.colorButton)).isSelected());
            ((ConstraintLayout) findCachedView(ViewIds.colorLayout))
                    .setVisibility(
                            ((QMUIAlphaTextView) findCachedView(ViewIds.colorButton)).isSelected()
                                    ? View.VISIBLE
                                    : View.GONE
                    );
        }
    }

    /**
     * Returns the view for id from viewCache, falling back to findViewById. Only non-null results
     * are stored, so an id missing from the layout is looked up again on every call and returns
     * null.
     */
    public View findCachedView(int id) {
        View view;
        if ((view = this.viewCache.get(id)) == null) {
            if ((view = findViewById(id)) != null) {
                this.viewCache.put(id, view);

            }
        }
        return view;
    }
}
