/*
 * Edits a picture with a MosaicView in one of two modes, chosen by whether the "Picture" intent
 * extra is non-empty. With a picture, Glide loads it into EditorState.currentBitmap, and after the
 * ad the result goes to EditorState.resultBitmap and PsSaveActivity is opened. Without one, the
 * view edits the existing EditorState.currentBitmap, and after the ad the edit is written back for
 * the caller. init must call loadPicture before testing hasPicture, because that call sets the
 * flag.
 */
package pictrue.qokghi.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.zero.magicshow.widget.MosaicView;

import java.util.LinkedHashMap;
import java.util.Map;

import pictrue.qokghi.editor.ViewIds;
import pictrue.qokghi.editor.ad.AdActivity;
import pictrue.qokghi.editor.util.EditorState;

public final class PsMosaicActivity extends AdActivity {
	/**
	 * True when the "Picture" extra is neither null nor empty. It picks the loading path in init
	 * and the result path in onAdClosed.
	 */
	private boolean hasPicture;
	/**
	 * Registered only in picture mode, so it stays null in in-place mode, which never launches it.
	 */
	private ActivityResultLauncher<Intent> saveLauncher;
	public Map<Integer, View> viewCache = new LinkedHashMap<>();

	/**
	 * 获取布局id
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_ps_mosaic;
	}

	/**
	 * 初始化
	 */
	@Override
	protected void init() {
		((QMUITopBarLayout) getViewById(ViewIds.topBar)).setTitle("马赛克");
		((QMUITopBarLayout) getViewById(ViewIds.topBar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(this::onCancelClick);
		((QMUITopBarLayout) getViewById(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(this::onConfirmClick);

		// Sets hasPicture and, in picture mode, starts the asynchronous load.
		loadPicture();

		if (!hasPicture) {
			// In-place mode needs a bitmap already in EditorState. Without one the screen finishes
			// and returns before any listeners are bound.
			if (EditorState.currentBitmap == null) {
				finish();
				return;
			}

			// The shared bitmap is already present, so layout starts at once instead of waiting
			// for Glide.
			layoutPreview();
		}

		((SeekBar) getViewById(ViewIds.sizeSeekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// The label is offset by 10, for example progress 15 shows 25. The size itself is
			// applied only when the finger lifts.
			@SuppressLint("SetTextI18n")
			@Override
			public void onProgressChanged(
				SeekBar seekBar,
				int progress,
				boolean fromUser
			) {
				((TextView) getViewById(ViewIds.sizeText)).setText(String.valueOf(10 + progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				((MosaicView) getViewById(ViewIds.mosaicView)).setMosaicSize(10.0F + ((SeekBar) getViewById(ViewIds.sizeSeekBar)).getProgress());
			}
		});

		((QMUIAlphaImageButton) getViewById(ViewIds.clearButton)).setOnClickListener(this::onClearClick);
		((QMUIAlphaImageButton) getViewById(ViewIds.undoButton)).setOnClickListener(this::onUndoClick);
	}

	/**
	 * 撤销
	 */
	private void onUndoClick(View v) {
		((MosaicView) getViewById(ViewIds.mosaicView)).undo();
	}

	/**
	 * 加载图片
	 */
	private void loadPicture() {
		String url = getIntent().getStringExtra("Picture");
		// A null extra and an empty string both select in-place mode.
		hasPicture = !(url == null || url.length() == 0);

		if (hasPicture) {
			saveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
				if (result.getResultCode() == Activity.RESULT_OK) {
					finish();
				}
			});

			showLoading("");
			Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {

				@Override
				public void onResourceReady(
					@NonNull Bitmap resource,
					@Nullable Transition<? super Bitmap> transition
				) {
					hideLoading();

					EditorState.currentBitmap = resource;

					layoutPreview();
				}

				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					super.onLoadFailed(errorDrawable);

					hideLoading();

					showErrorTip(getViewById(ViewIds.topBar), "图片错误");
				}

				@Override
				public void onLoadCleared(@Nullable Drawable placeholder) {
				}
			});
		}
	}

	/**
	 * 放置预览图
	 */
	private void layoutPreview() {
		((FrameLayout) getViewById(ViewIds.imageContainer)).post(() -> {
			// The MosaicView itself is sized to fit the container, because there is no separate
			// preview. A 1000x1000 bitmap (ratio 1) in a 1080x1920 container (ratio 0.5625) takes
			// the first branch and gets 1080x1080.
			ViewGroup.LayoutParams lp = ((MosaicView) getViewById(ViewIds.mosaicView)).getLayoutParams();
			float bitmapRatio = EditorState.currentBitmap.getWidth() * 1f / EditorState.currentBitmap.getHeight();
			float containerRatio = ((FrameLayout) getViewById(ViewIds.imageContainer)).getWidth() * 1f / ((FrameLayout) getViewById(ViewIds.imageContainer)).getHeight();
			if (bitmapRatio > containerRatio) {
				lp.width = ((FrameLayout) getViewById(ViewIds.imageContainer)).getWidth();
				lp.height = (int) (((FrameLayout) getViewById(ViewIds.imageContainer)).getWidth() / bitmapRatio);
			} else {
				lp.width = (int) (bitmapRatio * ((FrameLayout) getViewById(ViewIds.imageContainer)).getHeight());
				lp.height = ((FrameLayout) getViewById(ViewIds.imageContainer)).getHeight();
			}
			((MosaicView) getViewById(ViewIds.mosaicView)).setLayoutParams(lp);
			((MosaicView) getViewById(ViewIds.mosaicView)).setImageBitmap(EditorState.currentBitmap);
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
	 * 加载广告再往下执行
	 */
	@Override
	protected void onAdClosed() {
		super.onAdClosed();

		((QMUITopBarLayout) getViewById(ViewIds.topBar)).post(() -> {
			// With a picture, the result always goes to PsSaveActivity.
			if (hasPicture) {
				// When hasMosaic() is false, the unedited current bitmap is passed on as the result.
				EditorState.resultBitmap = ((MosaicView) getViewById(ViewIds.mosaicView)).hasMosaic() ? ((MosaicView) getViewById(ViewIds.mosaicView)).getImageBitmap() : EditorState.currentBitmap;

				if (saveLauncher != null) {
					saveLauncher.launch(new Intent(this, PsSaveActivity.class));
				}
			} else {
				// In-place mode replaces the shared bitmap and sets RESULT_OK only when hasMosaic() is
				// true. Otherwise the screen finishes with the default RESULT_CANCELED.
				if (((MosaicView) getViewById(ViewIds.mosaicView)).hasMosaic()) {
					EditorState.currentBitmap = ((MosaicView) getViewById(ViewIds.mosaicView)).getImageBitmap();
					setResult(Activity.RESULT_OK);
				}
				finish();
			}
		});
	}

	private void onCancelClick(View v) {
		finish();
	}

	/**
	 * The ad is shown whether or not any mosaic was applied. onAdClosed checks hasMosaic() to
	 * decide what to keep.
	 */
	private void onConfirmClick(View v) {
		showAd();
	}

	/**
	 * Unlike the undo button, this calls clear() on the MosaicView.
	 */
	private void onClearClick(View v) {
		((MosaicView) getViewById(ViewIds.mosaicView)).clear();
	}
}
