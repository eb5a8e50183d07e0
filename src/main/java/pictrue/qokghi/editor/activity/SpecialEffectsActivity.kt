/*
 * Overlays a chosen effect picture on one entry of the shared EditorState.mImages history and
 * turns the result into a merged bitmap. Startup reads the history position from the intent, waits
 * for the container's layout, loads that image with Glide, fits the container to the image's
 * aspect ratio and only then builds the effect list. Picking a row shows the effect in ivEffect;
 * Apply and Save merge the overlay with the decoded source file on a background thread and post
 * back to the UI thread. Apply hands the bitmap to PsSaveActivity through
 * EditorState.resultBitmap, while Save cuts the history after the current entry and appends the
 * new file. The index field and EditorState.mImages are the state that navigation, closing and
 * saving all read and change.
 */
package pictrue.qokghi.editor.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gmnzpni.haugieo.ahao.R
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView

import kotlin.concurrent.thread

import pictrue.qokghi.editor.App
import pictrue.qokghi.editor.ViewIds
import pictrue.qokghi.editor.ad.AdActivity
import pictrue.qokghi.editor.adapter.SingleSelectAdapter
import pictrue.qokghi.editor.util.BitmapUtils
import pictrue.qokghi.editor.util.EditorState
import pictrue.qokghi.editor.entity.ResMaterialModel

class SpecialEffectsActivity : AdActivity() {
    /**
     * Registered in init and launched only by ApplyEffectTask; a RESULT_OK from PsSaveActivity
     * closes this screen too.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    private lateinit var adapter: EffectsAdapter

    /**
     * Position in EditorState.mImages of the image being edited; prev/next move it by one and
     * SaveEffectTask moves it to the newest entry.
     */
    private var index = 0

    /**
     * Wraps ivEffect so the overlay can be moved and scaled; refit is called whenever a new effect
     * picture is set.
     */
    private lateinit var effectGesture: com.zero.magicshow.widget.ImageGestureAttacher

    override fun getLayoutId(): Int = R.layout.activity_edit_img_special_effects

    override fun init() {
        findViewById<View>(ViewIds.btnClose).setOnClickListener { v: View -> onCloseClick(v) }
        findViewById<View>(ViewIds.tvSave).setOnClickListener { v: View -> onSaveClick(v) }

        // A missing "Image" extra falls back to the first history entry.
        index = intent.getIntExtra("Image", 0)

        effectGesture = com.zero.magicshow.widget.ImageGestureAttacher(findViewById<ImageView>(ViewIds.ivEffect))

        // AndroidX requires launchers to be registered before the activity is started, so this
        // happens during setup rather than on click.
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                onSaveResult(
                    result
                )
            }

        showLoading("")
        // Posting defers loading until flContainer has been measured, since the fit in
        // loadInitialImage divides by its width and height.
        findViewById<View>(ViewIds.flContainer).post { onLayoutReady() }
        // Also sets the enabled state and icons of the prev/next buttons for the starting index.
        bindClickListeners()
    }

    private fun onCloseClick(v: View) {
        // Drop the edits that come after the current image
        if (index < EditorState.mImages.size - 1) {
            // Only the count of passes matters: with 5 entries and index 2, i runs 4 then 3,
            // removing two entries and leaving the current image last.
            for (i in EditorState.mImages.size - 1 downTo index + 1) {
                EditorState.mImages.removeLast()
            }
        }
        // Closing always keeps the current entry and drops every later one, whether or not
        // anything was saved.
        finish()
    }

    private fun onSaveClick(v: View) {
        saveEffect()
    }

    private fun onSaveResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    private fun onLayoutReady() {
        loadInitialImage()
    }

    companion object {
        /**
         * With a null context, the safe call skips startActivity and nothing opens.
         */
        fun start(context: Context?, index: Int) {
            val intent = Intent(context, SpecialEffectsActivity::class.java)
            intent.putExtra("Image", index)
            context?.startActivity(intent)
        }
    }

    private fun setupAdapter() {
        adapter = EffectsAdapter()
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(
                adapter,
                view,
                position
            )
        }
        findViewById<RecyclerView>(ViewIds.rvEffects).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(ViewIds.rvEffects).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(ViewIds.rvEffects).adapter = adapter
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Position 0 hides the overlay, so applyEffect and saveEffect do nothing. Other rows show
        // the overlay only when setSelectedPosition returns true.
        if (position == 0) {
            findViewById<ImageView>(ViewIds.ivEffect).visibility = View.GONE
            this.adapter.setSelectedPosition(position)
        } else if (this.adapter.setSelectedPosition(position)) {
            findViewById<ImageView>(ViewIds.ivEffect).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.ivEffect).setImageResource(
                this.adapter.getItem(position).bigIcon
            )
            // Posting waits until the new drawable is laid out, so refit measures the new effect
            // picture rather than the old one.
            findViewById<ImageView>(ViewIds.ivEffect).post { fitEffectImage() }
        }
    }

    private fun fitEffectImage() {
        effectGesture.refit()
    }

    private fun loadInitialImage() {
        // A failed load shows a toast and closes the screen, as there is nothing to edit.
        Glide.with(context).asBitmap().load(EditorState.mImages[index])
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadFailed(drawable: Drawable?) {
                    super.onLoadFailed(drawable)
                    hideLoading()
                    Toast.makeText(this@SpecialEffectsActivity, "图片错误", Toast.LENGTH_SHORT).show()
                    finish()
                }

                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    hideLoading()
                    val layoutParams: ViewGroup.LayoutParams =
                        findViewById<View>(ViewIds.flContainer).layoutParams
                    // Worked example: a 2000x1000 image (ratio 2) in a 1000x1500 container (ratio
                    // 0.67) takes the first branch and gets 1000x500; a 1000x2000 image (ratio
                    // 0.5) in a 1000x1000 container takes the second and gets 500x1000.
                    val imageRatio = resource.width * 1f / resource
                        .height

                    if (imageRatio > findViewById<View>(ViewIds.flContainer).width * 1f /
                        findViewById<View>(ViewIds.flContainer).height
                    ) {
                        layoutParams.width =
                            findViewById<View>(ViewIds.flContainer).width
                        // toInt truncates, so the fitted side can be up to one pixel short.
                        layoutParams.height = (findViewById<View>(ViewIds.flContainer).width / imageRatio).toInt()
                    } else {
                        layoutParams.width =
                            (imageRatio * findViewById<View>(ViewIds.flContainer).height).toInt()
                        layoutParams.height =
                            findViewById<View>(ViewIds.flContainer).height
                    }
                    // Later calls in loadPreviewImage measure the container after this resize, so
                    // they fit new images inside this box.
                    findViewById<View>(ViewIds.flContainer).layoutParams = layoutParams
                    findViewById<ImageView>(ViewIds.ivImage).setImageBitmap(resource)
                    // ivOriginal is set only here, so the compare button always shows the image
                    // that was loaded on entry.
                    findViewById<ImageView>(ViewIds.ivOriginal).setImageBitmap(resource)
                    // The adapter is created only after the first image loads. loadPreviewImage
                    // calls setSelectedPosition and notifyItemRangeChanged on it.
                    setupAdapter()
                }
            })
    }

    /**
     * Repeats the fit from loadInitialImage for the image at the new index, leaves ivOriginal
     * unchanged, and resets the effect choice.
     */
    private fun loadPreviewImage() {
        Glide.with(context).asBitmap().load(EditorState.mImages[index])
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadFailed(drawable: Drawable?) {
                    super.onLoadFailed(drawable)
                    hideLoading()
                    Toast.makeText(this@SpecialEffectsActivity, "图片错误", Toast.LENGTH_SHORT).show()
                    finish()
                }

                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    hideLoading()
                    val layoutParams: ViewGroup.LayoutParams =
                        findViewById<View>(ViewIds.flContainer).layoutParams
                    val imageRatio: Float = resource.width * 1f / resource
                        .height
                    if (imageRatio > findViewById<View>(ViewIds.flContainer).width * 1f /
                        findViewById<View>(ViewIds.flContainer).height
                    ) {
                        layoutParams.width =
                            findViewById<View>(ViewIds.flContainer).width
                        layoutParams.height =
                            (findViewById<View>(ViewIds.flContainer).width / imageRatio).toInt()
                    } else {
                        layoutParams.width =
                            (imageRatio * findViewById<View>(ViewIds.flContainer).height).toInt()
                        layoutParams.height =
                            findViewById<View>(ViewIds.flContainer).height
                    }
                    findViewById<View>(ViewIds.flContainer).layoutParams = layoutParams
                    findViewById<ImageView>(ViewIds.ivImage).setImageBitmap(resource)
                    findViewById<ImageView>(ViewIds.ivEffect).visibility = View.GONE

                    // Row 0 is the no-effect row, which matches the overlay just hidden; the range
                    // notify redraws every row's selection mark.
                    adapter.setSelectedPosition(0)
                    adapter.notifyItemRangeChanged(0, adapter.itemCount)
                }
            })
    }

    private fun updateNavButtons() {
        // Left is disabled at the first entry and right at the last; with a single entry both are
        // disabled.
        findViewById<View>(ViewIds.tvLeft).setEnabled(index != 0)
        findViewById<View>(ViewIds.tvRight).setEnabled(index != EditorState.mImages.size - 1)
        // Icon and text colour follow the enabled state set just above, so this must run after
        // those two calls.
        if (findViewById<View>(ViewIds.tvLeft).isEnabled()) {
            findViewById<QMUIAlphaTextView>(
                ViewIds.tvLeft
            ).setCompoundDrawables(
                null, EditorState.getDrawable(
                    context,
                    R.mipmap.left_sel
                ), null, null
            )
            findViewById<TextView>(ViewIds.tvLeft).setTextColor(Color.BLACK)
        } else {
            findViewById<QMUIAlphaTextView>(
                ViewIds.tvLeft
            ).setCompoundDrawables(
                null, EditorState.getDrawable(
                    context,
                    R.mipmap.left_nor
                ), null, null
            )
            findViewById<TextView>(ViewIds.tvLeft).setTextColor(Color.parseColor("#909090"))
        }

        if (findViewById<View>(ViewIds.tvRight).isEnabled()) {
            findViewById<QMUIAlphaTextView>(
                ViewIds.tvRight
            ).setCompoundDrawables(
                null,
                EditorState.getDrawable(context, R.mipmap.right_sel),
                null,
                null
            )
            findViewById<TextView>(ViewIds.tvRight).setTextColor(Color.BLACK)
        } else {
            findViewById<QMUIAlphaTextView>(
                ViewIds.tvRight
            ).setCompoundDrawables(
                null, EditorState.getDrawable(
                    context,
                    R.mipmap.right_nor
                ), null, null
            )
            findViewById<TextView>(ViewIds.tvRight).setTextColor(Color.parseColor("#909090"))
        }
    }

    private fun applyEffect() {
        // With no effect shown (row 0 picked, or no pick yet), Apply does nothing and shows no
        // loading.
        if (findViewById<View>(ViewIds.ivEffect).visibility == View.GONE) {
            return
        }
        showLoading("")
        // The merge runs off the main thread; ApplyEffectTask posts its result back with
        // runOnUiThread, which also hides the loading shown here.
        thread(block = ApplyEffectTask())
    }

    private fun saveEffect() {
        if (findViewById<View>(ViewIds.ivEffect).visibility == View.GONE) {
            return
        }
        showLoading("")
        // SaveEffectTask likewise ends by hiding the loading on the UI thread.
        thread(block = SaveEffectTask())
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindClickListeners() {
        updateNavButtons()
        findViewById<QMUIAlphaTextView>(ViewIds.tvLeft).setOnClickListener { v: View ->
            onPrevClick(v)
        }
        findViewById<QMUIAlphaTextView>(ViewIds.tvRight).setOnClickListener { v: View ->
            onNextClick(v)
        }
        // A touch listener rather than a click listener is used because the original must show
        // while the button is held.
        findViewById<QMUIAlphaTextView>(ViewIds.tvCompare).setOnTouchListener { v, event ->
            onCompareTouch(
                v,
                event
            )
        }
        findViewById<QMUIAlphaTextView>(ViewIds.tvApply).setOnClickListener { v: View ->
            onApplyClick(
                v
            )
        }
    }

    private fun onPrevClick(v: View) {
        // No bounds check here; updateNavButtons disables the left button at index 0 and the right
        // one at the last entry.
        index--
        loadPreviewImage()
        updateNavButtons()
    }

    private fun onNextClick(v: View) {
        index++
        loadPreviewImage()
        updateNavButtons()
    }

    // Shows the original image while the compare button is held down
    private fun onCompareTouch(v: View, event: MotionEvent): Boolean {
        Log.i("89898", "imgOp: " + event.action)
        if (event.action == MotionEvent.ACTION_DOWN) {
            // INVISIBLE rather than GONE keeps the container's size, so releasing the button
            // restores the same layout.
            findViewById<View>(ViewIds.flContainer).visibility = View.INVISIBLE
            findViewById<ImageView>(ViewIds.ivOriginal).visibility = View.VISIBLE
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            findViewById<View>(ViewIds.flContainer).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.ivOriginal).visibility = View.INVISIBLE
        }
        // Returning true consumes ACTION_DOWN, which is what lets this listener receive the later
        // ACTION_UP or ACTION_CANCEL.
        return true
    }

    private fun onApplyClick(v: View) {
        applyEffect()
    }

    /**
     * Captures ivEffect as a bitmap, decodes the current history file at full size, merges the two
     * and opens the save screen; the history list is not changed.
     */
    private inner class ApplyEffectTask : () -> Unit {
        override operator fun invoke() {
            val effectBitmap = BitmapUtils.viewToBitmap(findViewById(ViewIds.ivEffect))
            val sourceBitmap = BitmapFactory.decodeFile(EditorState.mImages[index])
            val result = BitmapUtils.mergeBitmap(sourceBitmap, effectBitmap)
            runOnUiThread { openSaveScreen(result) }
        }

        private fun openSaveScreen(result: Bitmap) {
            hideLoading()
            // The merged bitmap reaches PsSaveActivity through EditorState.resultBitmap, not through
            // the intent.
            EditorState.resultBitmap = result
            resultLauncher?.launch(
                Intent(
                    this@SpecialEffectsActivity,
                    PsSaveActivity::class.java
                )
            )
        }
    }

    /**
     * Same merge as ApplyEffectTask, but the result is written to a file and becomes the newest
     * history entry instead of opening another screen.
     */
    private inner class SaveEffectTask : () -> Unit {
        override operator fun invoke() {
            val effectBitmap = BitmapUtils.viewToBitmap(findViewById(ViewIds.ivEffect))
            val sourceBitmap = BitmapFactory.decodeFile(EditorState.mImages[index])
            val result = BitmapUtils.mergeBitmap(sourceBitmap, effectBitmap)
            // The merged result is written under getCacheTempPath, and its path becomes a new
            // history entry.
            val path = BitmapUtils.saveBitmap(
                context, result, App
                    .getInstance().getCacheTempPath()
            )

            // Drop the edits that come after the current image
            if (index < EditorState.mImages.size - 1) {
                for (i in EditorState.mImages.size - 1 downTo index + 1) {
                    EditorState.mImages.removeLast()
                }
            }
            // Example: 5 entries at index 2 shrink to 3, this add makes 4, and onSaveDone then
            // sets index to 3.
            EditorState.mImages.add(path)
            runOnUiThread { onSaveDone() }
        }

        private fun onSaveDone() {
            hideLoading()
            // Pointing index at the appended entry makes the preview show the merged image and
            // disables the right button.
            index = EditorState.mImages.size - 1
            loadPreviewImage()
            updateNavButtons()
        }
    }

    /**
     * Rows come from ResMaterialModel.loadSpecialEffects; selection state is kept by
     * SingleSelectAdapter, and row 0 is treated by the activity as the no-effect choice.
     */
    private class EffectsAdapter : SingleSelectAdapter<ResMaterialModel, BaseViewHolder>(
        R.layout.item_special_effects,
        ResMaterialModel.Companion.loadSpecialEffects()
    ) {
        override fun convert(baseViewHolder: BaseViewHolder, item: ResMaterialModel) {
            baseViewHolder.setImageResource(R.id.iv_item1, item.smallIcon)
            // The second image acts as the selection mark and is visible only on the row whose
            // position equals selectedPosition.
            baseViewHolder.setVisible(
                R.id.iv_item2,
                selectedPosition == getItemPosition(item)
            )
            baseViewHolder.setText(R.id.tv_item, item.title)
        }
    }
}
