/*
 * Lets the user place text stickers over a picture and produce one merged bitmap. The picture URL
 * comes from the launching intent; Glide loads it into EditorState.currentBitmap, and then the
 * preview image and the sticker overlay are sized to the same fitted rectangle. A typeface list,
 * two color pickers and an opacity seek bar edit the current text sticker, and checking a sticker
 * pushes its typeface and opacity back into those controls. Confirming with stickers present shows
 * an ad. When the ad closes, the sticker layer is merged into EditorState.resultBitmap and
 * PsSaveActivity opens, and an OK result from it closes this screen too.
 */
package pictrue.qokghi.editor.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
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
import com.gmnzpni.haugieo.ahao.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.Sticker
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.TextInputDialog
import com.zero.magicshow.stickers.TextSticker
import kotlin.concurrent.thread
import pictrue.qokghi.editor.ad.AdActivity
import pictrue.qokghi.editor.adapter.TypefaceAdapter
import pictrue.qokghi.editor.util.BitmapUtils
import pictrue.qokghi.editor.util.EditorState
import pictrue.qokghi.editor.view.ColorPickerView

class PsTxtActivity : AdActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_txt
    }

    /**
     * Setup runs in three steps: top bar wiring, picture loading, then controls. The result
     * launcher is registered here rather than in launchSave, because AndroidX only accepts
     * registration before the activity is started.
     */
    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("文字")
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.qmui_topbar_item_left_back)
            .setOnClickListener(this::onCancelClick)
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener(this::onSureClick)
        loadPicture()
        initControls()
        mResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> this.onResultReceived(result) }
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // Posting defers the save to the UI queue, so it runs after the ad-close callback has
        // returned rather than inside it.
        findViewById<QMUITopBarLayout>(R.id.topBar).post { this.launchSave() }
    }

    /**
     * Leaves EditorState untouched and discards any stickers on screen.
     */
    private fun onCancelClick(view: View) {
        finish()
    }

    private fun onSureClick(view: View) {
        // When isNoneSticker() returns true, the activity closes without showing the ad or saving.
        if (findViewById<StickerView>(R.id.stickerView).isNoneSticker()) {
            finish()
        } else {
            showAd()
        }
    }

    /**
     * Stays null until init registers it; launchSave skips the launch while it is null.
     */
    private var mResultLauncher: ActivityResultLauncher<Intent>? = null

    private fun onResultReceived(result: ActivityResult) {
        // Any other result, such as backing out of the save screen, keeps this editor open with
        // its stickers still editable.
        if (result.resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * Shared by both color pickers and used as the color of each newly added text sticker, so it
     * starts as the color the pickers are first built around.
     */
    private var mTextColor: Int = Color.CYAN

    /**
     * Assigned in initControls, which must run before loadTypefaces delivers its list or any
     * sticker is checked.
     */
    private lateinit var mTypefaceAdapter: TypefaceAdapter

    private fun scheduleLayoutPreview() {
        // Posting waits until the frame has been laid out, so its width and height are real sizes
        // when read.
        findViewById<FrameLayout>(R.id.previewFrame).post { this.layoutPreviewImage() }
    }

    private fun layoutPreviewImage() {
        val imageView = findViewById<ImageView>(R.id.previewImage)
        val params = imageView.layoutParams
        val ratio = (EditorState.currentBitmap.width.toFloat()
                / EditorState.currentBitmap.height)
        val frameLayout = findViewById<FrameLayout>(R.id.previewFrame)
        // Fit the picture into the frame while keeping its aspect ratio
        if (ratio > ((frameLayout.width.toFloat()) / frameLayout.height)) {
            // Worked example: a 1000x500 bitmap has ratio 2.0, and an 800x800 frame has ratio 1.0,
            // so this branch gives 800x400. A 500x1000 bitmap (ratio 0.5) takes the else branch
            // and gives 400x800.
            params.width = frameLayout.width
            params.height = (frameLayout.width / ratio).toInt()
        } else {
            params.width = (ratio * frameLayout.height).toInt()
            params.height = frameLayout.height
        }
        imageView.layoutParams = params
        imageView.setImageBitmap(EditorState.currentBitmap)
        // The sticker view gets exactly the displayed picture's size, so its layer from
        // createBitmap covers the same area as the image it is merged onto.
        val stickerView = findViewById<StickerView>(R.id.stickerView)
        val stickerViewParams = stickerView.layoutParams
        stickerViewParams.width = params.width
        stickerViewParams.height = params.height
        stickerView.layoutParams = stickerViewParams
    }

    private fun initControls() {
        mTypefaceAdapter = TypefaceAdapter()
        mTypefaceAdapter.setOnItemClickListener { _, _, position ->
            this.onTypefaceSelected(
                position
            )
        }
        findViewById<RecyclerView>(R.id.typefaceList).setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        val typefaceList = findViewById<RecyclerView>(R.id.typefaceList)
        (typefaceList.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        typefaceList.setAdapter(mTypefaceAdapter)

        // The hue slider only rebuilds the main picker's black, hue, white gradient and then reads
        // the picker's resulting color, so the text color depends on where the main picker's
        // selector sits.
        findViewById<ColorPickerView>(R.id.hueSlider).setOnColorPickerChangeListener(object :
            ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(picker: ColorPickerView, color: Int) {
                val colorPickerView = findViewById<ColorPickerView>(R.id.colorPicker)
                colorPickerView.setColors(Color.BLACK, color, Color.WHITE)
                mTextColor = colorPickerView.getColor()
                val sticker = findViewById<StickerView>(R.id.stickerView).currentSticker
                // Only text stickers take a color. With no sticker, or another sticker type, only
                // mTextColor changes and is used for the next added text.
                if (sticker != null && sticker is TextSticker) {
                    sticker.setTextColor(mTextColor)
                    findViewById<StickerView>(R.id.stickerView).invalidate()
                }
            }

            override fun onStartTracking(picker: ColorPickerView) {}

            override fun onStopTracking(picker: ColorPickerView) {}
        })

        val colorPickerView = findViewById<ColorPickerView>(R.id.colorPicker)
        // The initial gradient is built around the default cyan so the picker starts consistent
        // with mTextColor.
        colorPickerView.setColors(Color.BLACK, mTextColor, Color.WHITE)
        colorPickerView.setOnColorPickerChangeListener(object :
            ColorPickerView.OnColorPickerChangeListener {
            // Picks up the color directly, with no gradient rebuild.
            override fun onColorChanged(picker: ColorPickerView, color: Int) {
                mTextColor = color
                val sticker = findViewById<StickerView>(R.id.stickerView).currentSticker
                if (sticker != null && sticker is TextSticker) {
                    sticker.setTextColor(mTextColor)
                    findViewById<StickerView>(R.id.stickerView).invalidate()
                }
            }

            override fun onStartTracking(picker: ColorPickerView) {}

            override fun onStopTracking(picker: ColorPickerView) {}
        })

        findViewById<SeekBar>(R.id.sizeSeekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs on every progress change, including the ones onStickerChecked sets in code,
                // so the label always matches the bar.
                findViewById<TextView>(R.id.sizeText).text = progress.toString() + "%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Opacity is applied only when the touch is released, not during the drag. Worked
            // example: progress 20 gives alpha 95, and progress 0 gives 55.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val sticker = findViewById<StickerView>(R.id.stickerView).currentSticker
                if (sticker != null && sticker is TextSticker) {
                    // Opacity is mapped from the seek bar progress as 55 + 2 * progress
                    sticker.setAlpha(
                        55 + findViewById<SeekBar>(R.id.sizeSeekBar).progress * 2
                    )
                    findViewById<StickerView>(R.id.stickerView).invalidate()
                }
            }
        })

        // Fires when a sticker is checked in the view, so the controls can show that sticker's
        // settings.
        findViewById<StickerView>(R.id.stickerView).setOnCheckStickerListener { sticker: Sticker ->
            this.onStickerChecked(
                sticker
            )
        }
        findViewById<QMUIAlphaImageButton>(R.id.addTextButton).setOnClickListener(this::onAddTextClick)
        findViewById<RadioGroup>(R.id.styleGroup).setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            this.onStyleChecked(
                group,
                checkedId
            )
        }
        loadTypefaces()
    }

    private fun onTypefaceSelected(position: Int) {
        // The sticker is changed only when setSelectedPosition returns true; otherwise nothing
        // happens.
        if (mTypefaceAdapter.setSelectedPosition(position)) {
            val sticker = findViewById<StickerView>(R.id.stickerView).currentSticker
            if (sticker != null && sticker is TextSticker) {
                sticker.setTypeface(
                    mTypefaceAdapter.getItem(position)
                )
                // The text is resized after the typeface swap so the sticker's bounds follow the
                // new glyph widths before redrawing.
                sticker.resizeText()
                findViewById<StickerView>(R.id.stickerView).invalidate()
            }
        }
    }

    private fun onStickerChecked(sticker: Sticker) {
        // Only text stickers sync the controls. Setting the seek bar progress in code calls
        // onProgressChanged, which updates the label, but it does not call onStopTrackingTouch, so
        // the sticker's alpha is not rewritten.
        if (sticker is TextSticker) {
            mTypefaceAdapter.setSelectedItem(sticker.typeface)
            // This inverts the 55 + 2 * progress opacity mapping with integer division. 95 gives
            // progress 20, and 96 also gives 20, so even values, which the mapping never gives, round down by one.
            findViewById<SeekBar>(R.id.sizeSeekBar).progress = (sticker.alpha - 55) / 2
        }
    }

    private fun onAddTextClick(view: View?) {
        showTextInputDialog()
    }

    private fun onStyleChecked(group: RadioGroup?, checkedId: Int) {
        // The three style buttons switch the bottom panel: typefaces, the text panel, or the
        // opacity bar with its label. Both of the first two fall through to hide the bar and
        // label.
        if (checkedId == R.id.rb_txt1) {
            findViewById<RecyclerView>(R.id.typefaceList).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.textPanel).visibility = View.GONE
        } else if (checkedId == R.id.rb_txt2) {
            findViewById<RecyclerView>(R.id.typefaceList).visibility = View.GONE
            findViewById<LinearLayout>(R.id.textPanel).visibility = View.VISIBLE
        } else if (checkedId == R.id.rb_txt3) {
            findViewById<RecyclerView>(R.id.typefaceList).visibility = View.GONE
            findViewById<LinearLayout>(R.id.textPanel).visibility = View.GONE
            findViewById<TextView>(R.id.sizeText).visibility = View.VISIBLE
            findViewById<SeekBar>(R.id.sizeSeekBar).visibility = View.VISIBLE
            return
        } else {
            // Any other id, including -1 when the group is cleared, leaves the visibility
            // unchanged.
            return
        }

        findViewById<SeekBar>(R.id.sizeSeekBar).visibility = View.GONE
        findViewById<TextView>(R.id.sizeText).visibility = View.GONE
    }

    private fun loadPicture() {
        // The "Picture" extra is the only input source; Glide resolves whatever string it holds.
        val url = intent.getStringExtra("Picture")
        showLoading("")
        Glide.with(this)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                // On failure the error tip is shown and the screen closes, so later code never
                // runs without a currentBitmap.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hideLoading()
                    showErrorTip(findViewById(R.id.topBar), "图片错误")
                    finish()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    hideLoading()
                    // currentBitmap must be set before the layout is scheduled, because
                    // layoutPreviewImage and launchSave both read it.
                    EditorState.currentBitmap = bitmap
                    scheduleLayoutPreview()
                }
            })
    }

    /**
     * Typeface.DEFAULT is added first, so the list has at least one entry even when the typeface
     * asset folder is missing or empty. Asset typefaces follow in the order assets.list returns
     * them.
     */
    private fun loadTypefaces() {
        showLoading("")
        // Creating typefaces from assets reads files, so the work runs off the UI thread.
        thread {
            val typefaces = ArrayList<Typeface>()
            typefaces.add(Typeface.DEFAULT)
            val fileNames: Array<String>? = assets.list("typeface")
            if (fileNames != null) {
                for (fileName in fileNames) {
                    typefaces.add(Typeface.createFromAsset(assets, "typeface/$fileName"))
                }
            }
            // The adapter is updated back on the UI thread, where the loading indicator is also
            // hidden.
            runOnUiThread {
                hideLoading()
                mTypefaceAdapter.setList(typefaces)
            }
        }
    }

    private fun showTextInputDialog() {
        val dialog = TextInputDialog(this)
        dialog.setOnConfirmListener(object : TextInputDialog.OnConfirmListener {
            override fun onConfirm(textDialog: TextInputDialog) {
                val text = textDialog.text
                // Empty or null text shows a toast and returns from the listener only, so the
                // dialog stays open for another try.
                if (text.isNullOrEmpty()) {
                    Toast.makeText(this@PsTxtActivity, "请输入文字！", Toast.LENGTH_SHORT).show()
                    return
                }
                // The dialog is dismissed only after the text has passed the check above.
                textDialog.dismiss()
                val stickerView = findViewById<StickerView>(R.id.stickerView)
                // New text uses the same opacity mapping as the seek bar. Progress 20 gives 20 * 2 +
                // 55 = 95.
                StickerHelper.addTextSticker(
                    stickerView,
                    text,
                    mTextColor,
                    mTypefaceAdapter.getCurrentItem() as Typeface,
                    findViewById<SeekBar>(R.id.sizeSeekBar).progress * 2 + 55
                )
            }
        })
        dialog.show()
    }

    private fun launchSave() {
        val stickerView = findViewById<StickerView>(R.id.stickerView)
        // The sticker view is locked while its layer is taken from createBitmap() and merged onto the source
        // bitmap, then unlocked so the text stays editable if the user comes back.
        stickerView.setLocked(true)
        EditorState.resultBitmap = BitmapUtils.mergeBitmap(
            EditorState.currentBitmap,
            stickerView.createBitmap()
        )
        stickerView.setLocked(false)
        // PsSaveActivity opens only after resultBitmap is assigned; its result comes back through
        // onResultReceived.
        mResultLauncher?.launch(Intent(this, PsSaveActivity::class.java))
    }
}
