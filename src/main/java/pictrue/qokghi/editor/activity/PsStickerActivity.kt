/*
 * Lets the user place stickers over a picture and then either passes the merged image on to a save
 * screen or writes it back into shared editor state. The picture comes from a path in the intent,
 * loaded with Glide, or else from EditorState.currentBitmap; either way the image view and sticker
 * overlay are sized to the same box once the container has been laid out. The type list picks
 * which sticker set fills the grid. A tapped sticker is either added at once or remembered while
 * an ad is shown, then added when the ad closes.
 */
package pictrue.qokghi.editor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.gmnzpni.haugieo.ahao.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.StickerView
import common.ui.view.util.SlideAnimHelper
import common.ui.view.util.SlideDirection
import pictrue.qokghi.editor.ViewIds
import pictrue.qokghi.editor.ad.AdActivity
import pictrue.qokghi.editor.adapter.StickerAdapter
import pictrue.qokghi.editor.adapter.StickerTypeAdapter
import pictrue.qokghi.editor.entity.StickerModel
import pictrue.qokghi.editor.util.BitmapUtils
import pictrue.qokghi.editor.util.EditorState

class PsStickerActivity : AdActivity() {

    /**
     * True when the intent carried a non-empty "Picture" path. This flag picks between the
     * save-screen flow and the write-back flow in saveSticker.
     */
    private var hasPicture = false
    /**
     * Grid position of a sticker waiting for the ad to close; -1 means nothing is pending.
     */
    private var pendingStickerPosition = -1
    /**
     * Registered only in path mode, so it stays null when no path was given.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    private lateinit var typeAdapter: StickerTypeAdapter
    private lateinit var stickerAdapter: StickerAdapter

    override fun getLayoutId() = R.layout.activity_ps_sticker

    /**
     * loadPicture must run first because it sets hasPicture. In path mode the layout is deferred
     * to the Glide callback. Without a path, an existing currentBitmap is required, or the screen
     * closes before the lists are set up.
     */
    override fun init() {
        initTopBar()
        loadPicture()

        if (!hasPicture) {
            if (EditorState.currentBitmap == null) {
                finish()
                return
            }
            setupImageLayout()
        }

        initRecyclerViews()
    }

    private fun initTopBar() {
        val topBar = findViewById<QMUITopBarLayout>(ViewIds.topBar)
        topBar.setTitle("贴纸")
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener(this::onBackClick)
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener(this::onConfirmClick)
    }

    private fun loadPicture() {
        val path = intent.getStringExtra("Picture")
        // A missing extra and an empty one are both treated as no path.
        hasPicture = !path.isNullOrEmpty()

        if (hasPicture) {
            resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onSaveResult(it)
            }
            // The loading indicator stays up until one of the two Glide callbacks hides it.
            showLoading("")
            Glide.with(this)
                .asBitmap()
                .load(path)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        hideLoading()
                        // On failure the screen stays open, but no image is laid out.
                        showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "图片错误")
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        hideLoading()
                        // Stored before layout because sizeImageView reads EditorState.currentBitmap.
                        EditorState.currentBitmap = resource
                        // In path mode this is the only place the image box gets sized.
                        setupImageLayout()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    /**
     * Only RESULT_OK from the save screen closes this screen; any other result returns the user to
     * editing.
     */
    private fun onSaveResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    private fun initRecyclerViews() {
        // Type Recycler
        typeAdapter = StickerTypeAdapter()
        typeAdapter.setOnItemClickListener(this::onTypeClick)

        val typeRecycler = findViewById<RecyclerView>(ViewIds.typeRecycler)
        typeRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (typeRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        typeRecycler.adapter = typeAdapter

        // Sticker Recycler
        stickerAdapter = StickerAdapter()
        stickerAdapter.setOnItemClickListener(this::onStickerClick)

        val stickerRecycler = findViewById<RecyclerView>(ViewIds.stickerRecycler)
        stickerRecycler.layoutManager = GridLayoutManager(this, 3)
        stickerRecycler.adapter = stickerAdapter

        // Close button
        findViewById<QMUIAlphaImageButton>(ViewIds.closeButton).setOnClickListener(this::onCloseClick)
    }

    private fun onTypeClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the already selected type acts as a toggle and closes the panel.
        if (typeAdapter.selectedPosition == position) {
            hideStickerPanel()
        } else {
            typeAdapter.setSelectedPosition(position)
            // A position above 3 leaves the previous list in place, but the panel still opens.
            when (position) {
                0 -> stickerAdapter.setList(StickerModel.getStickerModel1())
                1 -> stickerAdapter.setList(StickerModel.getStickerModel2())
                2 -> stickerAdapter.setList(StickerModel.getStickerModel3())
                3 -> stickerAdapter.setList(StickerModel.getStickerModel4())
            }

            val panel = findViewById<FrameLayout>(ViewIds.panelLayout)
            // Slides in only when hidden, so switching types while the panel is open just swaps
            // the grid contents.
            if (panel.visibility != View.VISIBLE) {
                SlideAnimHelper.slideIn(panel, 200, null, true, SlideDirection.BOTTOM_TO_TOP)
            }
        }
    }

    private fun onStickerClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // All other stickers go through an ad. Their position is saved because the sticker is only
        // added later, in onAdClosed.
        if (typeAdapter.selectedPosition == 0 && position < 3) {
            // The first three stickers of the first type are added without an ad
            val stickerView = findViewById<StickerView>(ViewIds.stickerView)
            StickerHelper.addSticker(stickerView, stickerAdapter.getItem(position).checkIcon)
            hideStickerPanel()
        } else {
            pendingStickerPosition = position
            showAd()
        }
    }

    private fun onCloseClick(view: View) {
        hideStickerPanel()
    }

    private fun saveSticker() {
        val stickerView = findViewById<StickerView>(ViewIds.stickerView)

        // With a path, the result goes to resultBitmap and on to the save screen, and currentBitmap
        // is left as loaded.
        if (hasPicture) {
            // With no stickers placed, the loaded bitmap is passed on unchanged.
            if (stickerView.isNoneSticker()) {
                EditorState.resultBitmap = EditorState.currentBitmap
                resultLauncher?.launch(Intent(this, PsSaveActivity::class.java))
            } else {
                // createBitmap is called while the overlay is locked, then the overlay is unlocked
                // so editing can continue if the user comes back.
                stickerView.setLocked(true)
                EditorState.resultBitmap = BitmapUtils.mergeBitmap(EditorState.currentBitmap, stickerView.createBitmap())
                stickerView.setLocked(false)
                resultLauncher?.launch(Intent(this, PsSaveActivity::class.java))
            }
        } else {
            // Without a path, currentBitmap is overwritten and RESULT_OK is set only when stickers
            // exist; with none, the screen closes with no result set.
            if (!stickerView.isNoneSticker()) {
                stickerView.setLocked(true)
                EditorState.currentBitmap = BitmapUtils.mergeBitmap(EditorState.currentBitmap, stickerView.createBitmap())
                stickerView.setLocked(false)
                setResult(Activity.RESULT_OK)
            }
            finish()
        }
    }

    // ==================== Helper Methods ====================

    private fun setupImageLayout() {
        val imageContainer = findViewById<FrameLayout>(ViewIds.imageContainer)
        // Posting defers sizing until after layout, when the container width and height are
        // measured. Read earlier, they could be zero.
        imageContainer.post(this::sizeImageView)
    }

    private fun sizeImageView() {
        val iv = findViewById<ImageView>(ViewIds.imageView)
        val params = iv.layoutParams
        // Example: a 1200x800 bitmap has ratio 1.5. In a 1000x1000 container (ratio 1.0) it takes
        // the first branch, giving 1000 wide and 666 high. A 600x900 bitmap (ratio 0.667) takes
        // the second branch, giving 666 wide and 1000 high.
        val imageRatio = EditorState.currentBitmap.width.toFloat() / EditorState.currentBitmap.height

        val container = findViewById<FrameLayout>(ViewIds.imageContainer)
        val containerRatio = container.width.toFloat() / container.height

        if (imageRatio > containerRatio) {
            params.width = container.width
            params.height = (container.width / imageRatio).toInt()
        } else {
            params.width = (imageRatio * container.height).toInt()
            params.height = container.height
        }

        iv.layoutParams = params
        iv.setImageBitmap(EditorState.currentBitmap)

        // The overlay gets exactly the displayed image size, so stickers can only sit over the
        // picture area.
        val stickerView = findViewById<StickerView>(ViewIds.stickerView)
        val stickerParams = stickerView.layoutParams
        stickerParams.width = params.width
        stickerParams.height = params.height
        stickerView.layoutParams = stickerParams
    }

    private fun addPendingSticker() {
        val stickerView = findViewById<StickerView>(ViewIds.stickerView)
        // The position is looked up in the current grid list, which matches the list at tap time
        // as long as the type was not changed in between.
        StickerHelper.addSticker(stickerView, stickerAdapter.getItem(pendingStickerPosition).checkIcon)
        pendingStickerPosition = -1
        hideStickerPanel()
    }

    /**
     * Clears the type selection and slides the panel out. Returns false when it closed the panel,
     * and true when the panel was already hidden and the caller may go on.
     */
    private fun hideStickerPanel(): Boolean {
        val panel = findViewById<FrameLayout>(ViewIds.panelLayout)
        if (panel.visibility == View.VISIBLE) {
            typeAdapter.setSelectedPosition(-1)
            SlideAnimHelper.slideOut(panel, 200, null, true, SlideDirection.TOP_TO_BOTTOM)
            return false
        }
        return true
    }

    private fun onBackClick(view: View) {
        // Cancel closes without setting a result and without changing EditorState.
        finish()
    }

    private fun onConfirmClick(view: View) {
        saveSticker()
    }

    override fun doOnBackPressed() {
        // When the panel is open, the first back press only closes it; a second one leaves the
        // screen.
        if (hideStickerPanel()) {
            super.doOnBackPressed()
        }
    }

    override fun onAdClosed() {
        super.onAdClosed()
        if (pendingStickerPosition != -1) {
            // Posting on the top bar runs the add on a later pass of the UI loop, after the
            // ad-closed handling has finished.
            findViewById<QMUITopBarLayout>(ViewIds.topBar).post(this::addPendingSticker)
        }
    }
}
