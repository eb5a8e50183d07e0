/*
 * Shows the edited bitmap from EditorState.resultBitmap and lets the user save it or share it,
 * writing the file before either action goes ahead. The first tap on save or share records the
 * tapped view in pendingAdTarget and calls showAd. The onAdClosed that follows posts performSave,
 * which writes the file on a worker thread. Back on the UI thread it finishes or shares, depending
 * on that recorded view. Once savedPath is set, later taps skip the save.
 */
package pictrue.qokghi.editor.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import pictrue.qokghi.editor.ViewIds;
import pictrue.qokghi.editor.ad.AdActivity;
import pictrue.qokghi.editor.util.BitmapUtils;
import pictrue.qokghi.editor.util.EditorState;
import pictrue.qokghi.editor.util.ShareUtil;

public final class PsSaveActivity extends AdActivity {
    /**
     * Holds the button that started the pending save. performSave compares it by identity, and
     * null means no save is pending.
     */
    private View pendingAdTarget;
    /**
     * Set on the worker thread from BitmapUtils.saveBitmap. While it is null or empty, taps go
     * through showAd.
     */
    private String savedPath;
    // Views looked up once by id and kept for later calls
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        // AdActivity.showAd calls this synchronously, so the posted save runs right after the tap
        // handler returns. A later matching AdCloseEvent posts it again.
        findCachedViewById(ViewIds.topbar).post(this::performSave);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_save;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topbar = (QMUITopBarLayout) findCachedViewById(ViewIds.topbar);
        topbar.setTitle("保存");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topbar.addRightImageButton(R.mipmap.ic_save_home, R.id.top_bar_right_image)
                .setOnClickListener(v -> {
                    setResult(RESULT_OK);
                    finish();
                });

        // Without a result bitmap there is nothing to preview, so the screen closes, though the
        // top bar is already set up.
        if (EditorState.resultBitmap == null) {
            finish();
            return;
        }

        ((ImageView) findCachedViewById(ViewIds.previewImg)).setImageBitmap(EditorState.resultBitmap);

        View tvSave = findCachedViewById(ViewIds.tvSave);
        View tvShare = findCachedViewById(ViewIds.tvShare);
        tvSave.setOnClickListener(v -> {
            if (TextUtils.isEmpty(savedPath)) {
                pendingAdTarget = findCachedViewById(ViewIds.tvSave);
                showAd();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        });
        tvShare.setOnClickListener(v -> {
            if (TextUtils.isEmpty(savedPath)) {
                pendingAdTarget = findCachedViewById(ViewIds.tvShare);
                showAd();
            } else {
                ShareUtil.shareImage(this, savedPath);
            }
        });
    }

    private void performSave() {
        showLoading("");
        // start = true and priority -1 launch the worker at once with the default priority. The
        // lambda returns Unit to satisfy Kotlin's function type.
        ThreadsKt.thread(true, false, null, null, -1, () -> {
            savedPath = BitmapUtils.saveBitmap(PsSaveActivity.this, EditorState.resultBitmap);
            runOnUiThread(() -> {
                hideLoading();
                // A tap on save ends with a toast and RESULT_OK. Any other target, including null,
                // shares the new file.
                if (pendingAdTarget == findCachedViewById(ViewIds.tvSave)) {
                    Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ShareUtil.shareImage(PsSaveActivity.this, savedPath);
                }
                pendingAdTarget = null;
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * Only non-null results are cached, so an id that is not in the layout is looked up again on
     * every call.
     */
    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }
}
