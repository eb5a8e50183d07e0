/*
 * Applies a MagicImageView filter to a picture in one of two modes. If the intent carries a
 * non-empty "Picture" string, the image is loaded with Glide, kept in an undo/redo list, and on
 * confirm the chosen bitmap goes to EditorState.resultBitmap and PsSaveActivity is opened; a
 * RESULT_OK from there closes this screen. Without that string, EditorState.currentBitmap is
 * filtered in place and RESULT_OK is returned. Filters at position 3 or later are held in
 * pendingFilterIndex until onAdClosed applies them.
 */
package pictrue.qokghi.editor.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gmnzpni.haugieo.ahao.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.core.widget.MagicImageView
import com.zero.magicshow.core.filter.utils.MagicFilterType
import org.jetbrains.anko.startActivity
import pictrue.qokghi.editor.ViewIds
import pictrue.qokghi.editor.ad.AdActivity
import pictrue.qokghi.editor.adapter.FilterAdapter
import pictrue.qokghi.editor.util.EditorState
import kotlin.concurrent.thread

class PsFilterActivity : AdActivity() {
    companion object {
        /**
         * A null context does nothing; the path goes in the "Picture" extra that
         * loadPictureFromIntent reads.
         */
        fun start(context: Context?, picture: String) {
            context?.let { ctx ->
                ctx.startActivity<PsFilterActivity>("Picture" to picture)
            }
        }
    }

    private fun pushRecordBitmap(bitmap: Bitmap) {
        // Only after an undo is the index behind the last entry; in that case the later entries
        // are removed before the new bitmap is appended.
        if (historyIndex < recordBitmaps.size - 1) {
            recordBitmaps.removeAll(recordBitmaps.subList(historyIndex + 1, recordBitmaps.size))
        }
        recordBitmaps.add(bitmap)
        // The new bitmap becomes the latest entry, so undo is possible and redo is not.
        historyIndex = recordBitmaps.size - 1
        (getCachedView(ViewIds.undoButton) as QMUIAlphaImageButton).isEnabled = true
        (getCachedView(ViewIds.redoButton) as QMUIAlphaImageButton).isEnabled = false
    }

    /**
     * Runs once the ad is closed; it selects and applies the stored filter, then resets the index
     * so later ad closings do nothing.
     */
    private fun applyLastFilter() {
        mFilterAdapter.setSelectedPosition(pendingFilterIndex)
        (getCachedView(ViewIds.magicImage) as MagicImageView)
            .setFilter(mFilterAdapter.getItem(pendingFilterIndex))
        pendingFilterIndex = -1
    }

    override fun getLayoutId() = R.layout.activity_ps_filter

    val viewCache = mutableMapOf<Int, View>()


    fun getCachedView(id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.also {
        viewCache[id] = it
    }

    /**
     * loadPictureFromIntent must run first because it sets hasPicture and registers the save
     * launcher; in picture mode the layout is prepared later, once Glide delivers the bitmap.
     */
    override fun init() {
        (getCachedView(ViewIds.topBar) as QMUITopBarLayout).setTitle("滤镜")
        (getCachedView(ViewIds.topBar) as QMUITopBarLayout).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener { onCancelClick(it) }
        (getCachedView(ViewIds.topBar) as QMUITopBarLayout).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener { onConfirmClick(it) }

        loadPictureFromIntent()

        if (!hasPicture) {
            // Without a picture extra, the screen needs a bitmap already in EditorState and closes
            // when there is none.
            if (null == EditorState.currentBitmap) {
                finish()
                return
            }
            prepareImageLayout()
        }

        mFilterAdapter = FilterAdapter()
        mFilterAdapter.setOnItemClickListener { adapter, view, position -> onFilterItemClick(adapter, view, position) }
        (getCachedView(ViewIds.filterRecycler) as RecyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        ((getCachedView(ViewIds.filterRecycler) as RecyclerView).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        (getCachedView(ViewIds.filterRecycler) as RecyclerView).adapter = mFilterAdapter
    }

    private lateinit var mFilterAdapter: FilterAdapter
    /**
     * History of bitmaps for undo/redo; entry 0 is the loaded picture, and the list is filled only
     * in picture mode.
     */
    private val recordBitmaps = mutableListOf<Bitmap>()

    override fun onAdClosed() {
        super.onAdClosed()
        // -1 means no filter is waiting on the ad; posting defers the filter change to the UI
        // queue.
        if (pendingFilterIndex == -1) return
        (getCachedView(ViewIds.topBar) as QMUITopBarLayout).post { applyLastFilter() }
    }

    /**
     * Registered only in picture mode, so in the other mode it stays null and the ?.launch calls
     * do nothing.
     */
    private var saveLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Index into recordBitmaps of the bitmap currently shown.
     */
    private var historyIndex = 0
    /**
     * Position of a filter waiting for the ad to close, or -1 when none is waiting.
     */
    private var pendingFilterIndex = -1
    private var hasPicture = false

    private fun onCancelClick(view: View) {
        finish()
    }

    private fun onConfirmClick(view: View) {
        saveFilteredImage()
    }

    private fun onFilterItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the current selection again is ignored; positions 0 to 2 apply at once, while
        // tapping 5 stores 5 and leaves the selection unchanged until applyLastFilter runs.
        if (mFilterAdapter.selectedPosition == position) return
        if (position < 3) {
            mFilterAdapter.setSelectedPosition(position)
            (getCachedView(ViewIds.magicImage) as MagicImageView)
                .setFilter(mFilterAdapter.getItem(position))
        } else {
            // the remaining filters are applied once the ad has been shown
            pendingFilterIndex = position
            showAd()
        }
    }

    private fun loadPictureFromIntent() {
        val picture = intent.getStringExtra("Picture")
        // A missing or empty extra both count as no picture.
        hasPicture = !picture.isNullOrEmpty()
        if (hasPicture) {
            saveLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onSaveResult(it)
            }
            showLoading("")
            Glide.with(this)
                .asBitmap()
                .load(picture)
                .into(object : CustomTarget<Bitmap>() {
                    // On failure nothing is added to the history and the undo, redo and contrast
                    // buttons stay hidden.
                    override fun onLoadFailed(placeholder: Drawable?) {
                        super.onLoadFailed(placeholder)
                        hideLoading()
                        showErrorTip(getCachedView(ViewIds.topBar) as QMUITopBarLayout, "图片错误")
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        hideLoading()
                        // The loaded bitmap becomes both the bitmap that layoutImageToFrame sizes
                        // against and the first history entry.
                        EditorState.currentBitmap = resource
                        recordBitmaps.add(resource)
                        initUndoRedo()
                        prepareImageLayout()
                    }
                })
        }
    }

    private fun onSaveResult(result: ActivityResult) {
        // Any other result keeps this screen open so editing can go on.
        if (result.resultCode == RESULT_OK) finish()
    }

    private fun saveFilteredImage() {
        if (hasPicture) {
            // A picture that failed to load leaves no history and nothing to save.
            if (recordBitmaps.isEmpty()) return
            // With no filter active, the current history entry is saved as it is, without a
            // commit.
            if ((getCachedView(ViewIds.magicImage) as MagicImageView).getFilterType() == MagicFilterType.NONE) {
                EditorState.resultBitmap = recordBitmaps[historyIndex]
                saveLauncher?.launch(Intent(this, PsSaveActivity::class.java))
                return
            }
            showLoading("")
            // The filter is committed off the UI thread; after a one-second wait the filtered
            // bitmap is read on the UI thread, pushed onto the history and saved, so undo can
            // still return to the earlier bitmap if the save screen comes back without RESULT_OK.
            thread {
                hideLoading()
                (getCachedView(ViewIds.magicImage) as MagicImageView).commit()
                Thread.sleep(1000)
                runOnUiThread {
                    pushRecordBitmap((getCachedView(ViewIds.magicImage) as MagicImageView).getBitmap())
                    EditorState.resultBitmap = recordBitmaps[historyIndex]
                    saveLauncher?.launch(Intent(this@PsFilterActivity, PsSaveActivity::class.java))
                }
            }
            return
        }
        // In the in-place mode, no active filter means closing without setResult, which leaves
        // EditorState.currentBitmap untouched.
        if ((getCachedView(ViewIds.magicImage) as MagicImageView).getFilterType() == MagicFilterType.NONE) {
            finish()
            return
        }
        showLoading("")
        // The filtered bitmap replaces EditorState.currentBitmap before RESULT_OK is returned.
        thread {
            (getCachedView(ViewIds.magicImage) as MagicImageView).commit()
            Thread.sleep(1000)
            EditorState.currentBitmap = (getCachedView(ViewIds.magicImage) as MagicImageView).getBitmap()
            runOnUiThread {
                hideLoading()
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Called only after the Glide load succeeds; it shows the three buttons, attaches the frame's
     * bottom to the top of the contrast button, and disables undo and redo because the history
     * holds one entry.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initUndoRedo() {
        (getCachedView(ViewIds.contrastButton) as QMUIAlphaImageButton).visibility = View.VISIBLE
        (getCachedView(ViewIds.undoButton) as QMUIAlphaImageButton).visibility = View.VISIBLE
        (getCachedView(ViewIds.redoButton) as QMUIAlphaImageButton).visibility = View.VISIBLE
        (getCachedView(ViewIds.imageFrame) as FrameLayout).layoutParams = ((getCachedView(ViewIds.imageFrame) as FrameLayout)
            .layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomToTop = R.id.qib_contrast
            }
        (getCachedView(ViewIds.undoButton) as QMUIAlphaImageButton).isEnabled = false
        (getCachedView(ViewIds.redoButton) as QMUIAlphaImageButton).isEnabled = false
        (getCachedView(ViewIds.undoButton) as QMUIAlphaImageButton).setOnClickListener { onUndoClick(it) }
        (getCachedView(ViewIds.redoButton) as QMUIAlphaImageButton).setOnClickListener { onRedoClick(it) }
        (getCachedView(ViewIds.contrastButton) as QMUIAlphaImageButton)
            .setOnTouchListener { view, event -> onPressPreview(view, event) }
    }

    /**
     * The index is decremented first; for example, 2 to 1 keeps undo enabled and 1 to 0 disables
     * it, while redo is enabled either way.
     */
    private fun onUndoClick(view: View) {
        if (--historyIndex == 0) (getCachedView(ViewIds.undoButton) as QMUIAlphaImageButton).isEnabled =
            false
        (getCachedView(ViewIds.redoButton) as QMUIAlphaImageButton).isEnabled = true
        (getCachedView(ViewIds.magicImage) as MagicImageView).setImageBitmap(recordBitmaps[historyIndex])
        (getCachedView(ViewIds.magicImage) as MagicImageView).refreshDisplay()
    }

    private fun onRedoClick(view: View) {
        // The index is incremented first; with three entries, going from 1 to 2 reaches the last
        // entry and disables redo.
        if (++historyIndex == recordBitmaps.size - 1) (getCachedView(ViewIds.redoButton) as QMUIAlphaImageButton).isEnabled =
            false
        (getCachedView(ViewIds.undoButton) as QMUIAlphaImageButton).isEnabled = true
        (getCachedView(ViewIds.magicImage) as MagicImageView).setImageBitmap(recordBitmaps[historyIndex])
        (getCachedView(ViewIds.magicImage) as MagicImageView).refreshDisplay()
    }

    // shows the unfiltered picture while the button is held down
    private fun onPressPreview(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) (getCachedView(ViewIds.originalImage) as ImageView).visibility =
            View.VISIBLE else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) (getCachedView(ViewIds.originalImage) as ImageView).visibility =
            View.GONE
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false
    }

    /**
     * Layout is deferred with post so the frame has been measured before its width and height are
     * read.
     */
    private fun prepareImageLayout() {
        (getCachedView(ViewIds.magicImage) as MagicImageView).setZOrderOnTop(false)
        (getCachedView(ViewIds.imageFrame) as FrameLayout).post { layoutImageToFrame() }
    }

    // fits the picture inside the frame while keeping its aspect ratio
    private fun layoutImageToFrame() {
        val layoutParams = (getCachedView(ViewIds.magicImage) as MagicImageView).layoutParams
        // For a 2000×1000 bitmap the ratio is 2.0; in a 1080×1440 frame (0.75) it is wider, so the
        // view becomes 1080×540, while a 1000×2000 bitmap (0.5) becomes 720×1440.
        val ratio = (EditorState.currentBitmap!!.width * 1F) / EditorState.currentBitmap!!.height
        val frameLayoutRatio = ((getCachedView(ViewIds.imageFrame) as FrameLayout).width * 1F) /
                (getCachedView(ViewIds.imageFrame) as FrameLayout).height

        if (ratio > frameLayoutRatio) {
            layoutParams.width = (getCachedView(ViewIds.imageFrame) as FrameLayout).width
            layoutParams.height = ((getCachedView(ViewIds.imageFrame) as FrameLayout).width / ratio).toInt()
        } else {
            layoutParams.width =
                (ratio * (getCachedView(ViewIds.imageFrame) as FrameLayout).height).toInt()
            layoutParams.height = (getCachedView(ViewIds.imageFrame) as FrameLayout).height
        }
        (getCachedView(ViewIds.magicImage) as MagicImageView).layoutParams = layoutParams
        (getCachedView(ViewIds.magicImage) as MagicImageView).setImageBitmap(EditorState.currentBitmap)
        // The original-image view gets the same size so the press-and-hold preview covers the
        // filtered view exactly.
        val originalParams = (getCachedView(ViewIds.originalImage) as ImageView).layoutParams
        originalParams.width = layoutParams.width
        originalParams.height = layoutParams.height
        (getCachedView(ViewIds.originalImage) as ImageView).layoutParams = originalParams
        (getCachedView(ViewIds.originalImage) as ImageView).setImageBitmap(EditorState.currentBitmap)
    }
}
