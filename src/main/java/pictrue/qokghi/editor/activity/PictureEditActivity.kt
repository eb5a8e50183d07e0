/*
 * Runs a picture editor for one image path passed in the intent. The image is loaded with Glide,
 * fitted into the preview canvases and kept as the first entry of a bitmap history. Five tool
 * panels (filter, doodle, adjust, frame, text) open from a horizontal menu. Switching panels or
 * saving calls confirmLastMenuChanges, which asks through showConfirmDialog whether to apply the
 * previous panel's work. Applying pushes a new bitmap onto pictureRecord, and undo and redo move
 * currentPosition through that list. saveImage writes the bitmap at currentPosition only after
 * hasChanges has been set by a granted storage permission, then finishes the activity.
 */
package pictrue.qokghi.editor.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.gmnzpni.haugieo.ahao.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.zero.magicshow.core.widget.MagicImageView
import com.zero.magicshow.core.widget.TwoLineSeekBar
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.TextSticker
import com.zero.magicshow.widget.GraffitiView

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.zero.magicshow.core.filter.utils.MagicFilterType

import kotlin.concurrent.thread
import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import pictrue.qokghi.editor.ViewIds
import pictrue.qokghi.editor.ad.AdActivity
import pictrue.qokghi.editor.adapter.CameraFilterAdapter
import pictrue.qokghi.editor.adapter.FrameAdapter
import pictrue.qokghi.editor.adapter.GraffitiColorAdapter
import pictrue.qokghi.editor.adapter.PictureEditAdapter
import pictrue.qokghi.editor.adapter.TypefaceAdapter
import pictrue.qokghi.editor.util.BitmapUtils
import pictrue.qokghi.editor.util.EditorState
import pictrue.qokghi.editor.entity.RefreshWorkEvent

/**
 * Methods such as showLoading, hideLoading, showInfoTip, showErrorTip and requestPermissions, and
 * the overridden getLayoutId, init, onPermissionGranted and doOnBackPressed hooks, come from
 * AdActivity or its ancestors.
 */
class PictureEditActivity : AdActivity() {

  /**
   * Assigned in init only after the intent extra has passed the null-or-empty check. loadPicture
   * runs only after that point, so the read there is always initialized.
   */
  private lateinit var picturePath: String
  /**
   * selectedPosition names the open panel: -1 for none, then 0 filter, 1 doodle, 2 adjust, 3
   * frame, 4 text. hideActiveMenu and showMenuPanel both branch on it, so callers must change the
   * selection between those two calls and not before hideActiveMenu.
   */
  private lateinit var menuAdapter: PictureEditAdapter
  /**
   * One launcher serves two flows, told apart by requestCode. Code 1 loads the picked image into
   * frameImage as a custom frame. Any other code adds the picked image to the sticker view.
   */
  private lateinit var pickerLauncher: ActivityResultLauncher<MediaPickerParameter>

  /**
   * 上一次打开的编辑面板
   */
  private var lastMenuType = -1

  /**
   * Holds the tapped menu position only for the duration of the menu click handler.
   */
  private var clickedPosition = -1

  /**
   * Adapter position 0 is the entry that opens the picker. Other positions index
   * EditorState.getFrameBigList() directly.
   */
  private lateinit var frameAdapter: FrameAdapter
  /**
   * A selection of -1 means no filter is chosen, and noFilterCheck is visible in that case.
   */
  private lateinit var filterAdapter: CameraFilterAdapter
  /**
   * Tells MagicImageView which adjust parameter each seek value belongs to. onAdjustTypeChecked
   * switches it, and onSeekChanged passes it along with every value.
   */
  private var filterType = MagicFilterType.BRIGHTNESS

  /**
   * 滤镜调节值
   */
  private var contrast = -50f//对比度
  /**
   * Like contrast, each of these fields keeps the raw slider value in that slider's own range, not
   * the scaled filter value. convertAdjustValue writes them, and onAdjustTypeChecked reads them
   * back when the user switches parameter.
   */
  private var exposure = 0f//曝光
  private var saturation = 0f//饱和度
  private var sharpness = 0f//锐化
  private var brightness = 0f //亮度
  private var hue = 0f//色相

  /**
   * Items are Typeface objects, with Typeface.DEFAULT first. The list fills asynchronously from
   * assets, so it can be empty briefly after start.
   */
  private lateinit var typefaceAdapter: TypefaceAdapter
  /**
   * Items are ARGB colour Ints; callers cast selectedItem to Int.
   */
  private lateinit var textColorAdapter: GraffitiColorAdapter

  /**
   * 记录每一次的操作(包括涂鸦,贴纸,滤镜等),用于撤销操作
   */
  private val pictureRecord: MutableList<Bitmap> = mutableListOf()
  /**
   * Index into pictureRecord of the bitmap currently shown. Index 0 is the loaded original. The
   * undo and redo handlers and pushPictureRecord keep undo disabled at 0 and redo disabled at the
   * last index.
   */
  private var currentPosition: Int = 0

  /**
   * 为 true 时应用当前编辑后保存图片
   */
  private var hasChanges = false

  override fun getLayoutId(): Int = R.layout.activity_picture_edit

  /**
   * Sets up the top bar, reads the picture path, turns off swipe-back and registers the picker.
   * Work that needs measured view sizes is deferred through rootLayout.post, because showPreview
   * divides container widths by heights, and those are zero before layout.
   */
  override fun init() {

    val editTopBarLayout = findViewById<QMUITopBarLayout>(ViewIds.topBar)
    editTopBarLayout.setTitle("图片编辑")
    with(editTopBarLayout) {
      val back = addLeftBackImageButton()
      back.setOnClickListener { v -> onBackClick(v) }
      val save = addRightImageButton(R.mipmap.ic_picture_save, R.id.topbar_right_btn)
      // Saving starts with the storage permission request. The actual save continues in
      // onPermissionGranted.
      save.setOnClickListener { v -> requestStoragePermission(v) }
    }

    val picture = intent.getStringExtra("PICTURE")
    // Without a picture path the activity closes before the picker, preview and tool panels are
    // set up.
    if (picture.isNullOrEmpty()) {
      finish()
      return
    }
    picturePath = picture

    //禁止滑动返回
    (findViewById<View>(android.R.id.content) as? ViewGroup)?.let {
      (it.getChildAt(0) as? SwipeBackLayout)?.let { swipeBackLayout ->
        swipeBackLayout.setEnableSwipeBack(false)
      }
    }

    // registerForActivityResult must be called before the activity reaches STARTED, so the
    // launcher is created during init and not on demand.
    pickerLauncher = registerForActivityResult(MediaPickerContract()) {
      if (it.isPicker) {
        // Request code 1 comes only from the frame list's first entry. The picked image replaces
        // the frame artwork shown in frameImage.
        if (it.requestCode == 1) {
          Glide.with(this)
            .load(it.firstPath)
            .into(findViewById<ImageView>(ViewIds.frameImage))
        } else {
          // Any other request code adds the image as a sticker. The loading indicator stays up
          // until onResourceReady or onLoadFailed hides it.
          showLoading("")
          Glide.with(this)
            .asDrawable()
            .load(it.firstPath)
            .into(object : CustomTarget<Drawable>() {
              override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
              ) {
                hideLoading()
                StickerHelper.addSticker(findViewById<StickerView>(ViewIds.stickerView), resource)
              }

              override fun onLoadCleared(placeholder: Drawable?) = Unit
              override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                hideLoading()
                showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "图片有误")
              }
            })
        }
      }
    }
    findViewById<MagicImageView>(ViewIds.magicImage).setZOrderOnTop(false)
    // Deferring until after layout lets loadPicture's callback and showPreview read real sizes for
    // imageContainer and frameContainer.
    findViewById<QMUIWindowInsetLayout2>(ViewIds.rootLayout).post { onLayoutReady() }
  }

  /**
   * 获得存储权限后应用当前编辑并保存
   */
  override fun onPermissionGranted() {
    // Setting hasChanges forces confirmLastMenuChanges to run even when the panel has not changed.
    // It also lets saveImage actually write the file. If no panel has ever been opened
    // (lastMenuType -1), no branch matches and nothing is saved.
    hasChanges = true
    confirmLastMenuChanges()
  }

  /**
   * loadPicture only starts an asynchronous load, so initViews runs at once and the controls can
   * be ready before the bitmap arrives.
   */
  private fun onLayoutReady() {
    loadPicture()
    initViews()
  }

  /**
   * 加载图片
   */
  private fun loadPicture() {
    showLoading("正在加载图片")
    Glide.with(this)
      .asBitmap()
      .load(picturePath)
      .into(object : CustomTarget<Bitmap>() {
        // The first bitmap becomes pictureRecord[0] while currentPosition is still 0. The same
        // bitmap also feeds the compare overlay, the blurred-style frame background from
        // BitmapUtils and the picture inside the frame.
        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
          hideLoading()
          pictureRecord.add(bitmap)
          showPreview(bitmap)
          findViewById<ImageView>(ViewIds.originalImage).setImageBitmap(bitmap)
          findViewById<ImageView>(ViewIds.frameBackground)
            .setImageBitmap(BitmapUtils.createFrameBackground(context, bitmap))
          findViewById<ImageView>(ViewIds.framePicture).setImageBitmap(bitmap)
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
        override fun onLoadFailed(errorDrawable: Drawable?) {
          super.onLoadFailed(errorDrawable)
          hideLoading()
          // Without a decodable picture there is nothing to edit, so the activity closes.
          Toast.makeText(this@PictureEditActivity, "图片错误", Toast.LENGTH_SHORT).show()
          finish()
        }
      })
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun initViews() {

    menuAdapter = PictureEditAdapter()
    menuAdapter.addChildClickViewIds(R.id.qib_item)
    // hideActiveMenu runs before the selection changes, because it hides the panel for the old
    // selectedPosition. Tapping a different item then selects it and opens its panel. Tapping the
    // open item only deselects it, so no confirmation runs in that case.
    menuAdapter.setOnItemChildClickListener { _, _, position ->
      clickedPosition = position
      if (clickedPosition == -1) return@setOnItemChildClickListener
      hideActiveMenu()
      if (menuAdapter.selectedPosition != clickedPosition) {
        menuAdapter.setSelectedPosition(clickedPosition)
        showMenuPanel()
      } else {
        menuAdapter.setSelectedPosition(-1)
      }
    }

    findViewById<RecyclerView>(ViewIds.menuList).apply {
      // supportsChangeAnimations is turned off so that selection changes, which rebind items, do
      // not cross-fade. The cast relies on the default RecyclerView animator being a
      // SimpleItemAnimator.
      layoutManager = LinearLayoutManager(this@PictureEditActivity, LinearLayoutManager.HORIZONTAL, false)
      val animator = itemAnimator
      (animator as SimpleItemAnimator).apply {
        supportsChangeAnimations = false
      }
      adapter = menuAdapter
    }


    findViewById<QMUIAlphaImageButton>(ViewIds.undoButton).apply {
      isEnabled = false

      // Steps one entry back. Example: with the history [original, A, B] at position 2, one tap
      // shows A at position 1. Reaching 0 disables the button, and redo is always re-enabled.
      setOnClickListener { v ->
        if (--currentPosition == 0) {
          isEnabled = false
        }
        this@PictureEditActivity.findViewById<MagicImageView>(ViewIds.magicImage).apply {
          setImageBitmap(pictureRecord[currentPosition])
          refreshDisplay()
        }
        this@PictureEditActivity.findViewById<ImageView>(ViewIds.framePicture).setImageBitmap(pictureRecord[currentPosition])
        this@PictureEditActivity.findViewById<QMUIAlphaImageButton>(ViewIds.redoButton).isEnabled = true
      }
    }

    findViewById<QMUIAlphaImageButton>(ViewIds.redoButton).apply {
      isEnabled = false

      // Steps one entry forward. Example: with a history of size 3 at position 1, one tap moves to
      // 2, which equals size - 1, so redo disables itself.
      setOnClickListener { v ->
        if (++currentPosition == (pictureRecord.size - 1)) {
          isEnabled = false
        }
        this@PictureEditActivity.findViewById<MagicImageView>(ViewIds.magicImage).apply {
          setImageBitmap(pictureRecord[currentPosition])
          refreshDisplay()
        }
        this@PictureEditActivity.findViewById<ImageView>(ViewIds.framePicture).setImageBitmap(pictureRecord[currentPosition])
        this@PictureEditActivity.findViewById<QMUIAlphaImageButton>(ViewIds.undoButton).isEnabled = true
      }
    }

    findViewById<QMUIAlphaImageButton>(ViewIds.compareButton).run {
      // The original image is shown while the button is held and hidden on release or cancel. The
      // listener returns false, so the event is not consumed and the button's own press handling
      // still runs.
      setOnTouchListener { v, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
          this@PictureEditActivity.findViewById<ImageView>(ViewIds.originalImage).visibility = View.VISIBLE
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
          this@PictureEditActivity.findViewById<ImageView>(ViewIds.originalImage).visibility = View.GONE
        }
        false
      }
    }

    findViewById<StickerView>(ViewIds.stickerView)
      .setOnCheckStickerListener {
        // When a text sticker is selected, the text panel's controls are synced to it: alpha
        // slider, typeface, colour and its list selections. The input field is cleared, so
        // pressing add creates a new sticker rather than editing this one.
        if (it is TextSticker) {
          // The seek bar holds 255 minus the sticker's alpha value, and every write back uses 255 -
          // progress. Example: progress 55 becomes 200.
          findViewById<SeekBar>(ViewIds.textAlphaSeekBar).progress =
            255 - it.alpha
          findViewById<TextView>(ViewIds.textContent).apply {
            text = ""
            val typeface = it.typeface
            this.typeface = typeface
            typefaceAdapter.setSelectedPosition(typefaceAdapter.getItemPosition(typeface))
            val colorInt = it.textColor
            setTextColor(colorInt)
            setHintTextColor(colorInt)
            textColorAdapter.setSelectedPosition(textColorAdapter.getItemPosition(colorInt))
          }
        }
      }

    //--------------------------滤镜列表
    initFilterList()

    //---------------------------涂鸦
    initDoodleControls()

    //---------------------------调节
    initAdjustControls()

    //--------------------------文字
    initTypefaceList()

    //-----------------------------相框选择
    initFrameList()

    // A TYPE extra from startWithType opens that panel directly. The default of -1 opens nothing.
    val type = intent.getIntExtra("TYPE", -1)
    if (type != -1) {
      // lastMenuType is still -1 here, so the confirmLastMenuChanges call inside showMenuPanel
      // matches no branch and only the new type gets recorded.
      menuAdapter.setSelectedPosition(type)
      showMenuPanel()
    }
  }

  /**
   * 初始化相框列表
   */
  private fun initFrameList() {
    findViewById<QMUIAlphaImageButton>(ViewIds.frameCancelButton).setOnClickListener { v ->
      onToolCancelClick(v)
    }

    findViewById<QMUIAlphaImageButton>(ViewIds.frameApplyButton).setOnClickListener { v ->
      onFrameApplyClick(v)
    }

    frameAdapter = FrameAdapter()
    // Position 0 always launches the picker, even when it is already selected. Other positions
    // swap the frame artwork only when setSelectedPosition returns true.
    frameAdapter.setOnItemClickListener { _, _, position ->
      val hasChange = frameAdapter.setSelectedPosition(position)
      if (position == 0) {
        //选择外部图片
        pickerLauncher.launch(MediaPickerParameter().requestCode(1))
      } else {
        if (hasChange) {
          // The big-frame list is indexed by adapter position, so its entries must line up with
          // the adapter items, including slot 0.
          findViewById<ImageView>(ViewIds.frameImage).setImageResource(EditorState.getFrameBigList()[position])
        }
      }
    }

    with(findViewById<RecyclerView>(ViewIds.frameList)) {

      layoutManager = LinearLayoutManager(this@PictureEditActivity, LinearLayoutManager.HORIZONTAL, false)

      val itemAnim = itemAnimator
      (itemAnim as SimpleItemAnimator).supportsChangeAnimations = false
      adapter = frameAdapter
    }
  }

  /**
   * 应用相框
   */
  private fun onFrameApplyClick(v: View) {
    // Renders the frame view to a bitmap and combines it with the current history bitmap. The
    // output grows by the border that the frame view has around framePicture. Example: a 1000 px
    // wide bitmap, a 600 px frame view and a 560 px framePicture give 1000 + 40 = 1040.
    val frameBitmap = BitmapUtils.viewToBitmap(findViewById<ImageView>(ViewIds.frameImage))
    val bitmap = pictureRecord[currentPosition]
    val framedBitmap = BitmapUtils.combineFrame(
      frameBitmap,
      bitmap, bitmap.width +
        (frameBitmap.width - findViewById<ImageView>(ViewIds.framePicture).width),
      bitmap.height +
        (frameBitmap.height - findViewById<ImageView>(ViewIds.framePicture).height)
    )
    pushPictureRecord(framedBitmap, true)
    // Clicking cancel closes the frame panel and clears the menu selection through
    // onToolCancelClick.
    findViewById<QMUIAlphaImageButton>(ViewIds.frameCancelButton).performClick()
  }

  /**
   * 初始化文字编辑列表
   */
  private fun initTypefaceList() {

    typefaceAdapter = TypefaceAdapter()
    // The chosen typeface goes to the preview text, and also to the current sticker if it is a
    // TextSticker. resizeText runs after the font change because glyph widths differ between
    // fonts.
    typefaceAdapter.setOnItemClickListener { _, _, position ->
      typefaceAdapter.setSelectedPosition(position)
      val typeface = typefaceAdapter.selectedItem as Typeface
      findViewById<TextView>(ViewIds.textContent).typeface = typeface
      val stickerView = findViewById<StickerView>(ViewIds.stickerView)
      val sticker = stickerView.currentSticker
      if (sticker is TextSticker) {
        sticker.setTypeface(typeface)
        sticker.resizeText()
        stickerView.invalidate()
      }
    }
    findViewById<RecyclerView>(ViewIds.typefaceList).apply {
      layoutManager = LinearLayoutManager(this@PictureEditActivity, LinearLayoutManager.HORIZONTAL, false)

      val animator = itemAnimator
      (animator as SimpleItemAnimator).apply {
        supportsChangeAnimations = false
      }
      adapter = typefaceAdapter
    }

    // Typeface files are read on a worker thread. If assets.list returns null, only
    // Typeface.DEFAULT is offered. setList is posted back to the UI thread because adapters must
    // be touched there.
    thread {
      val typefaces = mutableListOf<Typeface>().apply { add(Typeface.DEFAULT) }
      assets.list("typeface")?.apply {
        forEach {
          typefaces.add(Typeface.createFromAsset(assets, "typeface/$it"))
        }
      }
      runOnUiThread {
        typefaceAdapter.setList(typefaces)
      }

    }

    // Alpha is applied only when the drag ends, using the inverse mapping 255 - progress. Progress
    // changes during the drag are ignored.
    findViewById<SeekBar>(ViewIds.textAlphaSeekBar)
      .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
          findViewById<StickerView>(ViewIds.stickerView).apply {
            val sticker = this.currentSticker
            if (sticker is TextSticker) {
              sticker.setAlpha(255 - this@PictureEditActivity.findViewById<SeekBar>(ViewIds.textAlphaSeekBar).progress)
              invalidate()
            }
          }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onProgressChanged(
          seekBar: SeekBar?,
          progress: Int,
          fromUser: Boolean
        ) {

        }
      })

    textColorAdapter = GraffitiColorAdapter()
    // The chosen colour tints both the preview text and its hint, and also the current TextSticker
    // if there is one.
    textColorAdapter.setOnItemClickListener { _, _, position ->
      textColorAdapter.setSelectedPosition(position)
      val colorInt = textColorAdapter.selectedItem as Int
      with(findViewById<TextView>(ViewIds.textContent)) {
        setTextColor(colorInt)
        setHintTextColor(colorInt)
      }

      findViewById<StickerView>(ViewIds.stickerView).apply {
        val sticker = this.currentSticker
        if (sticker is TextSticker) {
          sticker.setTextColor(colorInt)
          invalidate()
        }
      }
    }
    findViewById<RecyclerView>(ViewIds.textColorList).apply {
      layoutManager = LinearLayoutManager(this@PictureEditActivity, LinearLayoutManager.HORIZONTAL, false)

      val animator = itemAnimator
      (animator as SimpleItemAnimator).apply {
        supportsChangeAnimations = false
      }
      adapter = textColorAdapter
    }

    //-------------------------------------
    findViewById<TextView>(ViewIds.textContent).setOnClickListener { v ->
      onEditTextClick(v)
    }

    findViewById<QMUIAlphaImageButton>(ViewIds.addTextButton).setOnClickListener { v -> onTextAddClick(v) }
  }

  /**
   * 添加文字
   */
  private fun onTextAddClick(v: View) {
    // Blank input shows a tip. Otherwise the text panel closes, the menu is deselected and a
    // sticker is added with the selected colour, typeface and alpha. lastMenuType stays at 4, so
    // the next panel switch or save asks whether to apply the text.
    val txt = findViewById<TextView>(ViewIds.textContent).text.toString()
    if (txt.isEmpty()) {
      showInfoTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "请输入文字")
    } else {
      hideActiveMenu()
      menuAdapter.setSelectedPosition(-1)
      StickerHelper.addTextSticker(
        findViewById<StickerView>(ViewIds.stickerView),
        txt,
        textColorAdapter.selectedItem as Int,
        typefaceAdapter.selectedItem as Typeface,
        255 - findViewById<SeekBar>(ViewIds.textAlphaSeekBar).progress
      )
      findViewById<TextView>(ViewIds.textContent).text = ""
    }
  }

  /**
   * 编辑文字
   */
  private fun onEditTextClick(v: View) {
    val txt = findViewById<TextView>(ViewIds.textContent).text.toString()
    showTextInputDialog(txt)
  }

  /**
   * 弹出输入文字对话框
   */
  private fun showTextInputDialog(txt: String) {

    // Only the confirm action copies the dialog's text into textContent. Cancel leaves the
    // previous text.
    val builder = QMUIDialog.EditTextDialogBuilder(this)
    builder.setTitle("添加文字")
      .setPlaceholder("请输入文字")
      .setDefaultText(txt)
      .addAction("取消") { dialog, _ ->
        dialog.dismiss()
      }
      .addAction("确定") { dialog, _ ->

        dialog.dismiss()
        // The EditText's Editable is assigned directly to the TextView.
        findViewById<TextView>(ViewIds.textContent).text = builder.editText.text
      }
      .show()
  }

  /**
   * 初始化涂鸦列表
   */
  private fun initDoodleControls() {

    // 关闭涂鸦面板
    findViewById<QMUIAlphaImageButton>(ViewIds.graffitiCloseButton).setOnClickListener { v ->
      onToolCancelClick(v)
    }

    // 关闭涂鸦面板
    findViewById<QMUIAlphaImageButton>(ViewIds.graffitiCancelButton).setOnClickListener { v ->
      forwardDoodleCancel(v)
    }

    // 设置画笔
    findViewById<QMUIAlphaImageButton>(ViewIds.brushButton)
      .apply {
        // The brush starts selected, which matches GraffitiView's pen mode before any tool click.
        isSelected = true
        setOnClickListener { v ->
          onBrushSelected(v)
        }
      }

    // 设置橡皮擦
    findViewById<QMUIAlphaImageButton>(ViewIds.eraserButton).setOnClickListener { v ->
      onEraserSelected(v)
    }

    // The stroke width is progress + 5, applied on drag end to whichever tool is selected.
    // Example: progress 15 gives width 20. onBrushSelected and onEraserSelected subtract the same
    // 5 when restoring the slider.
    findViewById<SeekBar>(ViewIds.graffitiSizeSeekBar).setOnSeekBarChangeListener(object :
      SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

      }

      override fun onStartTrackingTouch(seekBar: SeekBar?) {

      }

      override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (findViewById<QMUIAlphaImageButton>(ViewIds.brushButton).isSelected) {
          findViewById<GraffitiView>(ViewIds.graffitiView).setGraffitiWidth(
            findViewById<SeekBar>(ViewIds.graffitiSizeSeekBar).progress + 5f
          )
        } else {
          findViewById<GraffitiView>(ViewIds.graffitiView).setEraserWidth(
            findViewById<SeekBar>(ViewIds.graffitiSizeSeekBar).progress + 5f
          )
        }
      }
    })

    // This adapter is local, and the GraffitiView keeps the current colour. The colour is sent
    // only when setSelectedPosition returns true.
    val colorAdapter = GraffitiColorAdapter()
    colorAdapter.setOnItemClickListener { _, _, position ->
      if (colorAdapter.setSelectedPosition(position)) {
        findViewById<GraffitiView>(ViewIds.graffitiView).setColor(colorAdapter.getItem(position))
      }
    }

    with(findViewById<RecyclerView>(ViewIds.graffitiColorList)) {
      layoutManager = LinearLayoutManager(this@PictureEditActivity, LinearLayoutManager.HORIZONTAL, false)

      val animator = itemAnimator
      (animator as SimpleItemAnimator).apply {
        supportsChangeAnimations = false
      }
      adapter = colorAdapter
    }
  }

  /**
   * 初始化滤镜列表
   */
  private fun initFilterList() {
    filterAdapter = CameraFilterAdapter()
    // Picking a filter applies it to the live preview at once and hides the "no filter" check
    // mark. Nothing enters the history until confirmFilterDialog commits.
    filterAdapter.setOnItemClickListener { _, _, position ->
      if (filterAdapter.setSelectedPosition(position)) {
        findViewById<MagicImageView>(ViewIds.magicImage).setFilter(filterAdapter.getItem(position))
        findViewById<QMUIRadiusImageView2>(ViewIds.noFilterCheck).visibility = View.GONE
      }
    }

    findViewById<RecyclerView>(ViewIds.filterList).layoutManager =
      LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

    (findViewById<RecyclerView>(ViewIds.filterList)
      .itemAnimator as SimpleItemAnimator)
      .supportsChangeAnimations = false

    findViewById<RecyclerView>(ViewIds.filterList).adapter = filterAdapter

    findViewById<QMUIRadiusImageView2>(ViewIds.noFilterImage).setOnClickListener { v ->
      onNoFilterClick(v)
    }
  }

  /**
   * 初始化调节列表
   */
  private fun initAdjustControls() {

    // Each checked radio button reconfigures the one shared seek bar for that parameter.
    findViewById<RadioGroup>(ViewIds.adjustTypeGroup).setOnCheckedChangeListener { _, checkedId ->
      onAdjustTypeChecked(checkedId)
    }

    findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar)
      .setOnSeekChangeListener(object : TwoLineSeekBar.OnSeekChangeListener {
        // Only onSeekChanged pushes the value to the image. onSeekStopped just updates the label.
        override fun onSeekChanged(progress: Float, max: Float) {
          findViewById<TextView>(ViewIds.adjustValueText).text = "${progress.toInt()}"
          val curValue = convertAdjustValue(progress)
          findViewById<MagicImageView>(ViewIds.magicImage).setAdjustValue(curValue, filterType)
        }

        override fun onSeekStopped(progress: Float, max: Float) {
          findViewById<TextView>(ViewIds.adjustValueText).text = "${progress.toInt()}"
        }
      })

    findViewById<QMUIAlphaImageButton>(ViewIds.adjustConfirmButton).setOnClickListener { v ->
      onAdjustConfirmClick(v)
    }
  }

  /**
   * The seek bar is reset, given the parameter's range and starting point, and then set to the
   * stored raw value, so switching parameters keeps earlier positions. Hue uses 0 to 360, and the
   * others use -100 to 100. A checkedId of -1 from clearCheck matches no branch.
   */
  private fun onAdjustTypeChecked(checkedId: Int) {
    when (checkedId) {
      R.id.rb_adjust_brightness -> {
        filterType = MagicFilterType.BRIGHTNESS
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).reset()
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).setSeekLength(-100, 100, 0, 1f)
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).setValue(brightness)
      }

      R.id.rb_adjust_contrast -> {
        filterType = MagicFilterType.CONTRAST
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).reset()
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).setSeekLength(-100, 100, -50, 1f)
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).setValue(contrast)
      }

      R.id.rb_adjust_exposure -> {
        filterType = MagicFilterType.EXPOSURE
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).reset()
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).setSeekLength(-100, 100, 0, 1f)
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).setValue(exposure)
      }

      R.id.rb_adjust_hue -> {
        filterType = MagicFilterType.HUE
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).reset()
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).setSeekLength(0, 360, 0, 1f)
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).setValue(hue)
      }

      R.id.rb_adjust_saturation -> {
        filterType = MagicFilterType.SATURATION
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).reset()
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).setSeekLength(-100, 100, 0, 1f)
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).setValue(saturation)
      }

      R.id.rb_adjust_sharpening -> {
        filterType = MagicFilterType.SHARPEN
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).reset()
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).setSeekLength(-100, 100, 0, 1f)
        findViewById<TwoLineSeekBar>(ViewIds.adjustSeekBar).setValue(sharpness)
      }
    }
  }

  /**
   * Raw progress is normalised to 0–100 and then scaled into the filter's range. The raw value is
   * also stored in the matching field. Example: brightness 40 gives (40 + 100) / 2 = 70, then -0.5
   * + 1.0 × 70 / 100 = 0.2. Hue 180 gives 50, then 180. If no button is checked, the result is 0.
   */
  private fun convertAdjustValue(progress: Float): Float {
    return when (findViewById<RadioGroup>(ViewIds.adjustTypeGroup).checkedRadioButtonId) {
      R.id.rb_adjust_brightness -> {
        brightness = progress
        scaleAdjustValue(((progress + 100) / 2).roundToInt(), -0.5f, 0.5f)
      }

      R.id.rb_adjust_contrast -> {
        contrast = progress
        scaleAdjustValue(((progress + 100) / 2).roundToInt(), 0f, 4f)
      }

      R.id.rb_adjust_exposure -> {
        exposure = progress
        scaleAdjustValue(((progress + 100) / 2).roundToInt(), -2f, 2f)
      }

      R.id.rb_adjust_hue -> {
        hue = progress
        scaleAdjustValue((100 * progress / 360).roundToInt(), 0f, 360f)
      }

      R.id.rb_adjust_saturation -> {
        saturation = progress
        scaleAdjustValue(((progress + 100) / 2).roundToInt(), 0f, 2f)
      }

      R.id.rb_adjust_sharpening -> {
        sharpness = progress
        scaleAdjustValue(((progress + 100) / 2).roundToInt(), -4f, 4f)
      }

      else -> 0f
    }
  }

  /**
   * This is a linear map: progress 0 gives begin and 100 gives end. Example: saturation progress
   * 50 gives (2 - 0) × 50 / 100 + 0 = 1.0. The multiplication happens before the Int division, so
   * fractions are kept.
   */
  private fun scaleAdjustValue(progress: Int, begin: Float, end: Float): Float {
    return (end - begin) * progress / 100 + begin
  }

  /**
   * 确认是否应用当前调节
   */
  private fun confirmAdjustDialog() {
    // These defaults must match resetAdjustState and the third argument passed to
    // setSeekLength() in onAdjustTypeChecked. The contrast default of -50 maps to (−50+100)/2 = 25, which scales to
    // 1.0. Saturation 0 maps to 50 → 1.0, and exposure 0 maps to 50 → 0.
    val hasAdjust =
      contrast != -50f || exposure != 0f || saturation != 0f || sharpness != 0f || brightness != 0f || hue != 0f
    // When no value differs from its default, the cancel path runs without a dialog. restore() is
    // called on the image view, the stored values are reset, the panel closes and saveImage runs.
    showConfirmDialog(hasAdjust, "是否应用当前调整？", {
      // 取消
      findViewById<MagicImageView>(ViewIds.magicImage).restore()
      resetAdjustState()
      findViewById<ConstraintLayout>(ViewIds.adjustPanel).visibility = View.GONE
      findViewById<RecyclerView>(ViewIds.menuList).visibility = View.VISIBLE
    }, {
      // 确定

      // 加载调节
      showLoading("")

      findViewById<MagicImageView>(ViewIds.magicImage).commit()

      // After commit(), the rendered bitmap is read back after a fixed 1000 ms delay rather than on a
      // callback. The loading dialog covers that gap.
      findViewById<MagicImageView>(ViewIds.magicImage).postDelayed({
        hideLoading()
        // The preview already shows the committed result, so the image view is not reloaded
        // (updateImageView is false).
        pushPictureRecord(findViewById<MagicImageView>(ViewIds.magicImage).bitmap, false)
        resetAdjustState()
        saveImage()
        findViewById<ConstraintLayout>(ViewIds.adjustPanel).visibility = View.GONE
        findViewById<RecyclerView>(ViewIds.menuList).visibility = View.VISIBLE
      }, 1000L)
    })
  }

  /**
   * 确认是否应用当前相框
   */
  private fun confirmFrameDialog() {
    // This dialog always asks, even if no frame was picked. Confirm performs the apply click,
    // which pushes the framed bitmap, and then saves.
    showConfirmDialog(true, "是否应用当前相框？", {
      findViewById<QMUIAlphaImageButton>(ViewIds.frameCancelButton).performClick()
    }, {
      findViewById<QMUIAlphaImageButton>(ViewIds.frameApplyButton).performClick()
      saveImage()
    })
  }

  /**
   * 取消/确定滤镜
   */
  private fun confirmFilterDialog() {
    // The dialog appears only when a filter other than NONE is active, which includes the
    // IMAGE_ADJUST filter set by the adjust panel.
    showConfirmDialog(
      findViewById<MagicImageView>(ViewIds.magicImage)
        .filterType != MagicFilterType.NONE, "是否应用当前滤镜？", {
        // On cancel, the "no filter" click resets the filter and selection, and then restore() is
        // called on the image view.
        findViewById<QMUIRadiusImageView2>(ViewIds.noFilterImage).performClick()
        findViewById<MagicImageView>(ViewIds.magicImage).restore()
      }, {
        // 加载滤镜

        showLoading("")

        findViewById<MagicImageView>(ViewIds.magicImage).commit()

        // This uses the same fixed 1000 ms wait after commit() as the adjust path. The noFilterImage
        // click afterwards resets the filter selection to none.
        findViewById<MagicImageView>(ViewIds.magicImage).postDelayed({
          hideLoading()
          pushPictureRecord(findViewById<MagicImageView>(ViewIds.magicImage).bitmap, false)
          findViewById<QMUIRadiusImageView2>(ViewIds.noFilterImage).performClick()
          saveImage()
        }, 1000L)
      }
    )
  }

  /**
   * 确认是否应用当前涂鸦
   */
  private fun confirmGraffitiDialog() {
    // The dialog appears only if the doodle layer has strokes. In both paths the layer is cleared
    // and hidden; it stays visible after hideActiveMenu until this runs.
    showConfirmDialog(findViewById<GraffitiView>(ViewIds.graffitiView).hasDrawing(), "是否应用当前涂鸦？", {
      findViewById<GraffitiView>(ViewIds.graffitiView).clear()
      findViewById<GraffitiView>(ViewIds.graffitiView).visibility = View.GONE
    }, {
      // The doodle layer is merged over the preview's current bitmap and pushed with
      // updateImageView set to true, so the preview shows the merged result.
      val bitmap = BitmapUtils.mergeBitmap(
        findViewById<MagicImageView>(ViewIds.magicImage).bitmap,
        findViewById<GraffitiView>(ViewIds.graffitiView).paintBit
      )
      pushPictureRecord(bitmap, true)
      findViewById<GraffitiView>(ViewIds.graffitiView).clear()
      findViewById<GraffitiView>(ViewIds.graffitiView).visibility = View.GONE
      saveImage()
    })
  }

  /**
   * 关闭涂鸦面板
   */
  private fun forwardDoodleCancel(view: View) {
    findViewById<QMUIAlphaImageButton>(ViewIds.graffitiCloseButton).performClick()
  }

  /**
   * 选择画笔
   */
  private fun onBrushSelected(view: View) {
    findViewById<GraffitiView>(ViewIds.graffitiView).setEraser(false)
    findViewById<QMUIAlphaImageButton>(ViewIds.brushButton).isSelected = true
    findViewById<QMUIAlphaImageButton>(ViewIds.eraserButton).isSelected = false
    // The slider is restored to the brush's stored width minus the offset of 5 added by the size
    // listener.
    findViewById<SeekBar>(ViewIds.graffitiSizeSeekBar)
      .progress = findViewById<GraffitiView>(ViewIds.graffitiView).graffitiWidth.toInt() - 5
  }

  /**
   * 选择橡皮擦
   */
  private fun onEraserSelected(view: View) {
    findViewById<GraffitiView>(ViewIds.graffitiView).setEraser(true)
    findViewById<QMUIAlphaImageButton>(ViewIds.brushButton).isSelected = false
    findViewById<QMUIAlphaImageButton>(ViewIds.eraserButton).isSelected = true
    findViewById<SeekBar>(ViewIds.graffitiSizeSeekBar)
      .progress = findViewById<GraffitiView>(ViewIds.graffitiView).eraserWidth.toInt() - 5
  }

  /**
   * 隐藏面板
   */
  private fun hideActiveMenu() {
    // Hides only the views that belong to the current selection and leaves the selection
    // unchanged. Adjust also brings back the menu list hidden by showMenuPanel, and frame
    // re-enables the compare button disabled while framing.
    when (menuAdapter.selectedPosition) {
      0 -> findViewById<ConstraintLayout>(ViewIds.filterPanel).visibility = View.GONE
      1 -> findViewById<ConstraintLayout>(ViewIds.graffitiPanel).visibility = View.GONE
      2 -> {
        findViewById<ConstraintLayout>(ViewIds.adjustPanel).visibility = View.GONE
        findViewById<RecyclerView>(ViewIds.menuList).visibility = View.VISIBLE
      }
      3 -> {
        findViewById<ImageView>(ViewIds.frameBackground).visibility = View.GONE
        findViewById<ConstraintLayout>(ViewIds.framePanel).visibility = View.GONE
        findViewById<FrameLayout>(ViewIds.frameContainer).visibility = View.GONE
        findViewById<QMUIAlphaImageButton>(ViewIds.compareButton).isEnabled = true
      }
      4 -> findViewById<ConstraintLayout>(ViewIds.textPanel).visibility = View.GONE
    }
  }

  /**
   * 显示面板
   */
  private fun showMenuPanel() {
    // The previous panel is confirmed before lastMenuType is overwritten, because
    // confirmLastMenuChanges decides by comparing the old type with the new selection.
    confirmLastMenuChanges()
    if (menuAdapter.selectedPosition != -1) {
      lastMenuType = menuAdapter.selectedPosition
    }
    when (menuAdapter.selectedPosition) {
      0 -> {
        findViewById<ConstraintLayout>(ViewIds.filterPanel).visibility = View.VISIBLE
      }
      1 -> {
        findViewById<ConstraintLayout>(ViewIds.graffitiPanel).visibility = View.VISIBLE
        findViewById<GraffitiView>(ViewIds.graffitiView).visibility = View.VISIBLE
      }
      2 -> {
        // The adjust filter is installed and brightness is checked only on first entry. check()
        // fires onAdjustTypeChecked, which configures the seek bar. If IMAGE_ADJUST is already
        // set, the earlier parameter and values are kept.
        if (findViewById<MagicImageView>(ViewIds.magicImage).filterType != MagicFilterType.IMAGE_ADJUST) {
          findViewById<MagicImageView>(ViewIds.magicImage).setFilter(MagicFilterType.IMAGE_ADJUST)
          //调节
          findViewById<RadioGroup>(ViewIds.adjustTypeGroup).check(R.id.rb_adjust_brightness)
        }
        findViewById<ConstraintLayout>(ViewIds.adjustPanel).visibility = View.VISIBLE
        // INVISIBLE hides the menu list but keeps its space, so the layout does not shift while
        // adjusting.
        findViewById<RecyclerView>(ViewIds.menuList).visibility = View.INVISIBLE
      }
      3 -> {
        findViewById<ImageView>(ViewIds.frameBackground).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(ViewIds.framePanel).visibility = View.VISIBLE
        findViewById<FrameLayout>(ViewIds.frameContainer).visibility = View.VISIBLE
        findViewById<QMUIAlphaImageButton>(ViewIds.compareButton).isEnabled = false
      }
      4 -> findViewById<ConstraintLayout>(ViewIds.textPanel).visibility = View.VISIBLE
    }
  }

  /**
   * 检查是否有改变
   */
  private fun confirmLastMenuChanges() {
    // This runs when the panel type changed or when a save was requested. When the user switches
    // panels, hideActiveMenu has already hidden frameContainer, so case 3 then goes to saveImage.
    // A frame dialog appears only when the container is still visible and hasChanges is true.
    if (lastMenuType != menuAdapter.selectedPosition || hasChanges) {
      when (lastMenuType) {
        0 -> {
          //滤镜
          confirmFilterDialog()
        }
        1 -> {
          //涂鸦
          confirmGraffitiDialog()
        }
        2 -> {
          confirmAdjustDialog()
        }
        3 -> {
          //相框
          val isFrameShown = findViewById<FrameLayout>(ViewIds.frameContainer).visibility == View.VISIBLE
          if (isFrameShown) {
            if (hasChanges) {
              confirmFrameDialog()
            }
          } else saveImage()
        }
        4 -> {
          //文字
          confirmTextDialog()
        }
      }
    }
  }

  /**
   * 确认是否应用当前文字
   */
  private fun confirmTextDialog() {
    // The dialog appears whenever any sticker exists, including image stickers from the picker,
    // not only text ones.
    showConfirmDialog(!findViewById<StickerView>(ViewIds.stickerView).isNoneSticker(), "是否应用当前文字？", {
      findViewById<StickerView>(ViewIds.stickerView).removeAllStickers()
    }, {
      val stickerView = findViewById<StickerView>(ViewIds.stickerView)
      // The sticker view is locked while createBitmap() produces the overlay bitmap, then
      // unlocked, and removeAllStickers() clears the stickers.
      stickerView.setLocked(true)
      val bitmap = BitmapUtils.mergeBitmap(
        findViewById<MagicImageView>(ViewIds.magicImage).bitmap,
        stickerView.createBitmap()
      )
      pushPictureRecord(bitmap, true)
      stickerView.setLocked(false)
      stickerView.removeAllStickers()
      saveImage()
    })
  }

  /**
   * 取消滤镜
   */
  private fun onNoFilterClick(v: View) {
    // setFilter is skipped when the filter is already NONE. The check mark and the cleared adapter
    // selection are updated either way.
    if (findViewById<MagicImageView>(ViewIds.magicImage).filterType != MagicFilterType.NONE) {
      findViewById<MagicImageView>(ViewIds.magicImage).setFilter(MagicFilterType.NONE)
    }
    findViewById<QMUIRadiusImageView2>(ViewIds.noFilterCheck).visibility = View.VISIBLE
    filterAdapter.setSelectedPosition(-1)
  }

  /**
   * 重置Adjust状态
   */
  private fun resetAdjustState() {
    // These values must match the defaults in the field initialisers. clearCheck fires the radio
    // listener with -1, which onAdjustTypeChecked ignores.
    contrast = -50f
    exposure = 0f
    saturation = 0f
    sharpness = 0f
    brightness = 0f
    hue = 0f
    findViewById<RadioGroup>(ViewIds.adjustTypeGroup).clearCheck()
  }

  /**
   * 有改动时弹窗询问是否应用，否则直接执行 cancel；取消后都会尝试保存
   */
  private fun showConfirmDialog(
    hasChange: Boolean, content: String,
    cancel: () -> Unit, confirm: () -> Unit
  ) {
    // The dialog cannot be dismissed by back or an outside touch, so one of the two actions always
    // runs. Cancel calls saveImage here, while each confirm lambda calls saveImage itself,
    // directly or after its delay.
    if (hasChange) {
      QMUIDialog.MessageDialogBuilder(this).apply {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setMessage(content)
        addAction("取消") { dialog, _ ->
          dialog.dismiss()
          cancel()
          saveImage()
        }
        addAction("应用") { dialog, _ ->
          dialog.dismiss()
          confirm()
        }

        show()
      }
    } else {
      cancel()
      saveImage()
    }
  }

  /**
   * 应用调节并关闭面板
   */
  private fun onAdjustConfirmClick(v: View) {
    // The dialog is shown before the menu is deselected. lastMenuType stays at 2, so a later
    // switch confirms the adjust panel again.
    confirmAdjustDialog()
    menuAdapter.setSelectedPosition(-1)
  }

  /**
   * An open panel is closed without any confirmation; its work stays pending until the next switch
   * or save. Only with no panel open does back offer to exit.
   */
  override fun doOnBackPressed() {
    if (menuAdapter.selectedPosition != -1) {
      hideActiveMenu()
      menuAdapter.setSelectedPosition(-1)
    } else {
      showExitDialog()
    }
  }

  /**
   * 关闭当前面板
   */
  private fun onToolCancelClick(v: View) {
    hideActiveMenu()
    menuAdapter.setSelectedPosition(-1)
  }

  private fun showExitDialog() {
    QMUIDialog.MessageDialogBuilder(this)
      .apply {
        setMessage("确定退出图片编辑？")
        addAction("取消") { dialog, _ ->
          dialog.dismiss()
        }
        addAction("确定") { dialog, _ ->
          dialog.dismiss()
          // The superclass back handling is called explicitly, because calling this class's
          // override would reopen the same branch.
          super@PictureEditActivity.doOnBackPressed()
        }
        show()
      }
  }

  private fun onBackClick(v: View) {
    // The top-bar back button takes the same path as the system back key.
    onBackPressed()
  }

  private fun requestStoragePermission(v: View) {
    // The permission result comes back through the inherited handler, which calls
    // onPermissionGranted when granted.
    requestPermissions(
      Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
  }

  private fun saveImage() {
    // Without hasChanges this does nothing. Applied edits then stay only in memory, and panel
    // switches never write files. With it, the current history bitmap is written off the main
    // thread, a RefreshWorkEvent is posted and the activity finishes.
    if (hasChanges) {
      showLoading("正在保存")
      thread {
        BitmapUtils.saveBitmap(this, pictureRecord[currentPosition])
        runOnUiThread {
          hideLoading()
          EventBus.getDefault().post(RefreshWorkEvent())
          Toast.makeText(this@PictureEditActivity, "保存成功~", Toast.LENGTH_SHORT).show()
          finish()
        }
      }
    }
  }

  /**
   * 压入操作记录(撤销和重做)
   */
  private fun pushPictureRecord(bitmap: Bitmap, updateImageView: Boolean) {
    // After undo, the redo tail is dropped first. Example: [O, A, B] at position 1 removes
    // subList(2, 3) = [B], appends C to give [O, A, C] and moves to position 2.
    if (currentPosition != pictureRecord.size - 1) {
      pictureRecord.subList(
        currentPosition + 1,
        pictureRecord.size
      )
        .apply {
          pictureRecord.removeAll(this)
        }
    }
    pictureRecord.add(bitmap)
    currentPosition++
    findViewById<QMUIAlphaImageButton>(ViewIds.undoButton).isEnabled = true
    findViewById<QMUIAlphaImageButton>(ViewIds.redoButton).isEnabled = false
    // The frame preview always follows the new bitmap. The main preview is reloaded only when
    // updateImageView is true; the filter and adjust paths pass false because the view already
    // shows the committed result.
    findViewById<ImageView>(ViewIds.framePicture).setImageBitmap(pictureRecord[currentPosition])

    if (updateImageView) {
      findViewById<MagicImageView>(ViewIds.magicImage).run {
        setImageBitmap(bitmap)
        refreshDisplay()
      }
    }
  }

  /**
   * 同步图片到画板
   */
  private fun showPreview(bitmap: Bitmap?) {
    // Null or recycled bitmaps are ignored. Otherwise the canvas is fitted inside imageContainer
    // while keeping the image's aspect ratio. Example: a 2000×1000 image (ratio 2) in a 1000×1500
    // container (ratio 0.67) becomes 1000 wide and 500 high.
    if (bitmap == null || bitmap.isRecycled) return
    val params = findViewById<FrameLayout>(ViewIds.imageCanvas).layoutParams

    val roWH = bitmap.width.toFloat() / bitmap.height
    val cavRoWH = findViewById<FrameLayout>(ViewIds.imageContainer).run {
      width.toFloat() / height
    }

    if (roWH > cavRoWH) {
      params.width = findViewById<FrameLayout>(ViewIds.imageContainer).width
      params.height = (findViewById<FrameLayout>(ViewIds.imageContainer).width / roWH).toInt()
    } else {
      params.width = (findViewById<FrameLayout>(ViewIds.imageContainer).height * roWH).toInt()
      params.height = findViewById<FrameLayout>(ViewIds.imageContainer).height
    }
    findViewById<FrameLayout>(ViewIds.imageCanvas).layoutParams = params
    findViewById<MagicImageView>(ViewIds.magicImage).apply {
      visibility = View.VISIBLE
      setImageBitmap(bitmap)
      refreshDisplay()
    }

    //---------------------------相框
    val frameCanvasParams = findViewById<FrameLayout>(ViewIds.frameCanvas).layoutParams
    // The frame canvas is fitted into frameContainer with the same aspect-fit rule used for the
    // main canvas.
    findViewById<FrameLayout>(ViewIds.frameContainer).run {
      val frameRoWH = width.toFloat() / height
      if (roWH > frameRoWH) {
        frameCanvasParams.width = width
        frameCanvasParams.height = (width / roWH).toInt()
      } else {
        frameCanvasParams.width = (height * roWH).toInt()
        frameCanvasParams.height = height
      }
    }
    findViewById<FrameLayout>(ViewIds.frameCanvas).layoutParams = frameCanvasParams
    //----------------------相框内图片
    val framePictureParams = findViewById<ImageView>(ViewIds.framePicture).layoutParams

    // The picture inside the frame fits a box 20 dp smaller than the canvas, leaving a border for
    // the frame. Example: a 1000×500 canvas with 20 dp = 60 px gives a 940×440 box (ratio 2.14),
    // so a ratio-2 image becomes 880×440.
    var maxWC = frameCanvasParams.width - QMUIDisplayHelper.dp2px(this, 20)
    var maxHC = frameCanvasParams.height - QMUIDisplayHelper.dp2px(this, 20)
    val roCWH = maxWC.toFloat() / maxHC
    if (roWH > roCWH) {
      framePictureParams.width = maxWC
      framePictureParams.height = (maxWC / roWH).toInt()
    } else {
      framePictureParams.height = maxHC
      framePictureParams.width = (maxHC * roWH).toInt()
    }
    findViewById<ImageView>(ViewIds.framePicture).layoutParams = framePictureParams
  }

  companion object {

    /**
     * Opens the editor with no tool panel selected.
     */
    fun start(context: Context?, picture: String) {
      startWithType(context, picture, -1)
    }

    /**
     * @param type -1 不打开任何编辑工具
     * @param type 0 滤镜
     * @param type 1 涂鸦
     * @param type 2 调节
     * @param type 3 相框
     * @param type 4 文字
     */
    fun startWithType(context: Context?, picture: String, type: Int) {
      // Nothing starts when context is null. The extras carry the keys that init reads.
      context?.startActivity<PictureEditActivity>(
        "PICTURE" to picture,
        "TYPE" to type
      )
    }
  }
}
