/*
 * Loads the picture named by the "Picture" intent extra with Glide into the shared
 * EditorState.currentBitmap, then sizes a preview image and a GraffitiView overlay to the same
 * fitted box so strokes line up with the displayed image. A hue picker feeds a black-to-white
 * shade picker, whose color becomes the brush color. A radio group switches between brush and
 * eraser, and a seek bar sets the width. Confirming with a drawing shows an ad; onAdClosed merges
 * the overlay into EditorState.resultBitmap and opens PsSaveActivity, whose RESULT_OK closes this
 * screen too.
 */
package pictrue.qokghi.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.GraffitiView;

import java.util.LinkedHashMap;
import java.util.Map;

import pictrue.qokghi.editor.ViewIds;
import pictrue.qokghi.editor.ad.AdActivity;
import pictrue.qokghi.editor.util.BitmapUtils;
import pictrue.qokghi.editor.util.EditorState;
import pictrue.qokghi.editor.view.ColorPickerView;

public final class PsGraffitiActivity extends AdActivity {
	/**
	 * Cyan starts as the middle stop of the shade picker and as the first brush color once the
	 * preview is laid out.
	 */
	private final int defaultColor;
	private ActivityResultLauncher<Intent> saveLauncher;
	/**
	 * Only non-null views are cached, so an id that is not in the layout is looked up with
	 * findViewById again on every call.
	 */
	public Map<Integer, View> viewCache = new LinkedHashMap<>();

	public PsGraffitiActivity() {
		defaultColor = Color.CYAN;
	}

	/**
	 * 获取布局id
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_ps_graffiti;
	}

	/**
	 * 初始化
	 */
	@Override
	protected void init() {
		((QMUITopBarLayout) getViewById(ViewIds.topBar)).setTitle("涂鸦");
		((QMUITopBarLayout) getViewById(ViewIds.topBar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(this::onCancelClick);
		((QMUITopBarLayout) getViewById(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(this::onConfirmClick);

		loadPicture();
		bindListeners();
	}

	/**
	 * 加载广告再往下执行
	 */
	@Override
	protected void onAdClosed() {
		super.onAdClosed();

		((QMUITopBarLayout) getViewById(ViewIds.topBar)).post(() -> {
			// Reads the static currentBitmap stored by onResourceReady and lays the overlay's
			// paint bitmap over it. The merge is posted to the top bar, so it runs on the UI
			// thread after the ad-close callback has returned.
			EditorState.resultBitmap = BitmapUtils.mergeBitmap(EditorState.currentBitmap, ((GraffitiView) getViewById(ViewIds.graffitiView)).getPaintBit());

			// saveLauncher is assigned in loadPicture, which init always calls.
			if (saveLauncher != null) {
				saveLauncher.launch(new Intent(this, PsSaveActivity.class));
			}
		});
	}

	/**
	 * 通过id获取控件, 每次都是先从集合里面查找
	 */
	public View getViewById(int id) {
		View view = viewCache.get(id);
		if (view == null) {
			view = findViewById(id);
			if (view != null) {
				viewCache.put(id, view);
			}
		}
		return view;
	}

	/**
	 * 撤销
	 */
	private void onUndoClick(View v) {
		((GraffitiView) getViewById(ViewIds.graffitiView)).clear();
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		((ColorPickerView) getViewById(ViewIds.colorPicker)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {

			// Choosing a hue rebuilds the shade gradient as black, hue, white. The brush then
			// takes whatever color the shade picker reports after that reset, not the raw hue.
			@Override
			public void onColorChanged(
				ColorPickerView colorPickerView,
				int color
			) {
				((ColorPickerView) getViewById(ViewIds.shadePicker)).setColors(Color.BLACK, color, Color.WHITE);
				((GraffitiView) getViewById(ViewIds.graffitiView)).setColor(((ColorPickerView) getViewById(ViewIds.shadePicker)).getColor());
			}

			@Override
			public void onStartTracking(ColorPickerView colorPickerView) {
			}

			@Override
			public void onStopTracking(ColorPickerView colorPickerView) {
			}
		});

		((ColorPickerView) getViewById(ViewIds.shadePicker)).setColors(Color.BLACK, defaultColor, Color.WHITE);
		((ColorPickerView) getViewById(ViewIds.shadePicker)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {

			// Picking a shade sets the brush color directly. The hue picker is left unchanged.
			@Override
			public void onColorChanged(
				ColorPickerView colorPickerView,
				int color
			) {
				((GraffitiView) getViewById(ViewIds.graffitiView)).setColor(color);
			}

			@Override
			public void onStartTracking(ColorPickerView colorPickerView) {
			}

			@Override
			public void onStopTracking(ColorPickerView colorPickerView) {
			}
		});


		((SeekBar) getViewById(ViewIds.sizeSeekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Shows the width the slider stands for while dragging, for example progress 0 shows 5
			// and progress 20 shows 25.
			@SuppressLint("SetTextI18n")
			@Override
			public void onProgressChanged(
				SeekBar seekBar,
				int progress,
				boolean fromUser
			) {
				((TextView) getViewById(ViewIds.sizeText)).setText(String.valueOf(5 + progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The width is applied only when the slider is released. The branch on isEraser() picks
				// eraser width or brush width, both with the same +5 offset as the label.
				if (((GraffitiView) getViewById(ViewIds.graffitiView)).isEraser()) {
					((GraffitiView) getViewById(ViewIds.graffitiView)).setEraserWidth(5.0F + ((SeekBar) getViewById(ViewIds.sizeSeekBar)).getProgress());
				} else {
					((GraffitiView) getViewById(ViewIds.graffitiView)).setGraffitiWidth(5.0F + ((SeekBar) getViewById(ViewIds.sizeSeekBar)).getProgress());
				}
			}
		});

		((QMUIAlphaImageButton) getViewById(ViewIds.undoButton)).setOnClickListener(this::onUndoClick);
		((RadioGroup) getViewById(ViewIds.modeGroup)).setOnCheckedChangeListener((group, checkedId) -> {
			switch (checkedId) {
				// Brush mode shows both pickers and moves the slider to the current brush width. A
				// width of 12.7 is truncated to 12, which gives progress 7. setProgress fires
				// onProgressChanged, so the label follows, but onStopTrackingTouch does not fire,
				// so the width is not set again.
				case R.id.rb_graffiti1:
					((ColorPickerView) getViewById(ViewIds.colorPicker)).setVisibility(View.VISIBLE);
					((ColorPickerView) getViewById(ViewIds.shadePicker)).setVisibility(View.VISIBLE);
					((GraffitiView) getViewById(ViewIds.graffitiView)).setEraser(false);
					((SeekBar) getViewById(ViewIds.sizeSeekBar)).setProgress(((int) ((GraffitiView) getViewById(ViewIds.graffitiView)).getGraffitiWidth()) - 5);
					break;
				// Eraser mode hides the pickers without freeing their space (INVISIBLE, not GONE).
				// The slider then shows the eraser's own width, so each tool keeps its own width.
				case R.id.rb_graffiti2:
					((ColorPickerView) getViewById(ViewIds.colorPicker)).setVisibility(View.INVISIBLE);
					((ColorPickerView) getViewById(ViewIds.shadePicker)).setVisibility(View.INVISIBLE);
					((GraffitiView) getViewById(ViewIds.graffitiView)).setEraser(true);
					((SeekBar) getViewById(ViewIds.sizeSeekBar)).setProgress(((int) ((GraffitiView) getViewById(ViewIds.graffitiView)).getEraserWidth()) - 5);
					break;
			}
		});
	}

	/**
	 * 加载图片
	 */
	private void loadPicture() {
		// AndroidX requires result launchers to be registered before the activity is started. Here
		// registration happens in loadPicture, reached from init. Any result other than RESULT_OK
		// leaves the editor open.
		saveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			if (result.getResultCode() == Activity.RESULT_OK) {
				finish();
			}
		});

		String url = getIntent().getStringExtra("Picture");

		// Both Glide callbacks call hideLoading, so the indicator is dismissed on success and on
		// failure.
		showLoading("");
		Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {

			@Override
			public void onResourceReady(
				@NonNull Bitmap resource,
				@Nullable Transition<? super Bitmap> transition
			) {
				hideLoading();

				// layoutPreview and onAdClosed read the bitmap from this static field rather than
				// from a field of the activity.
				EditorState.currentBitmap = resource;

				layoutPreview();
			}

			@Override
			public void onLoadFailed(@Nullable Drawable errorDrawable) {
				super.onLoadFailed(errorDrawable);

				hideLoading();

				// On failure the preview stays empty and EditorState.currentBitmap keeps whatever
				// value it had before.
				showErrorTip(getViewById(ViewIds.topBar), "图片错误");
			}

			@Override
			public void onLoadCleared(@Nullable Drawable placeholder) {
			}
		});
	}

	/**
	 * 放置预览图
	 */
	private void layoutPreview() {
		((FrameLayout) getViewById(ViewIds.imageContainer)).post(() -> {
			// The layout math is posted to the container's queue so that the container's width and
			// height are already measured.
			ViewGroup.LayoutParams lp = ((ImageView) getViewById(ViewIds.previewImage)).getLayoutParams();

			// Fits the bitmap inside the container while keeping its aspect ratio. A 2000x1000
			// bitmap (bitmapRatio = 2) in a 1000x1500 container (containerRatio ≈ 0.67) fills the
			// width and gets 1000x500. The code is posted so the container has been measured.
			float bitmapRatio = EditorState.currentBitmap.getWidth() * 1f / EditorState.currentBitmap.getHeight();
			float containerRatio = ((FrameLayout) getViewById(ViewIds.imageContainer)).getWidth() * 1f / ((FrameLayout) getViewById(ViewIds.imageContainer)).getHeight();
			if (bitmapRatio > containerRatio) {
				lp.width = ((FrameLayout) getViewById(ViewIds.imageContainer)).getWidth();
				lp.height = (int) (((FrameLayout) getViewById(ViewIds.imageContainer)).getWidth() / bitmapRatio);
			} else {
				lp.width = (int) (bitmapRatio * ((FrameLayout) getViewById(ViewIds.imageContainer)).getHeight());
				lp.height = ((FrameLayout) getViewById(ViewIds.imageContainer)).getHeight();
			}
			((ImageView) getViewById(ViewIds.previewImage)).setLayoutParams(lp);
			((ImageView) getViewById(ViewIds.previewImage)).setImageBitmap(EditorState.currentBitmap);

			// The overlay gets exactly the preview's width and height, so its paint bitmap covers
			// the displayed image and nothing outside it. The overlay is shown only after it has
			// been sized.
			ViewGroup.LayoutParams graffitiParams = ((GraffitiView) getViewById(ViewIds.graffitiView)).getLayoutParams();
			graffitiParams.width = lp.width;
			graffitiParams.height = lp.height;
			((GraffitiView) getViewById(ViewIds.graffitiView)).setLayoutParams(graffitiParams);
			((GraffitiView) getViewById(ViewIds.graffitiView)).setVisibility(View.VISIBLE);
			((GraffitiView) getViewById(ViewIds.graffitiView)).setColor(defaultColor);
		});
	}

	/**
	 * Closes without writing EditorState.resultBitmap.
	 */
	private void onCancelClick(View v) {
		finish();
	}

	private void onConfirmClick(View v) {
		// The ad and save path runs only when hasDrawing() returns true. Otherwise the screen closes
		// without writing EditorState.resultBitmap.
		if (((GraffitiView) getViewById(ViewIds.graffitiView)).hasDrawing()) {
			showAd();
		} else {
			finish();
		}
	}
}
