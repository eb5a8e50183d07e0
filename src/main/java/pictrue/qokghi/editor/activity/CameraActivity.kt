/*
 * Runs a camera screen that records photos. It checks camera and storage permissions, then builds
 * a MagicCameraView2 preview whose ratio matches its container. It restores the saved camera side,
 * filter and countdown from SpUtils, and offers a filter list, flash, countdown, camera switch and
 * gallery pick. A shot goes from the shutter button, either directly or after CountdownView
 * finishes, to takePhoto; the take-photo listener then saves the bitmap, opens PsFilterActivity
 * with the path, posts RefreshWorkEvent and finishes.
 */
package pictrue.qokghi.editor.activity

import android.Manifest
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.gmnzpni.haugieo.ahao.R
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.CameraFocusView
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.widget.CountdownView
import g.a.a.a.g.e.PermissionHelper
import pictrue.qokghi.editor.ad.AdActivity
import pictrue.qokghi.editor.adapter.CameraFilterAdapter
import pictrue.qokghi.editor.entity.RefreshWorkEvent
import pictrue.qokghi.editor.util.BitmapUtils
import pictrue.qokghi.editor.util.SpUtils

@SuppressLint("all")
class CameraActivity : AdActivity() {

    // 摄像头/滤镜配置持久化
    private val spName = "sp_camear"
    /**
     * Keys inside spName hold the camera size, the back-camera flag, the filter list position (-1
     * means no filter) and the countdown seconds (0 means off).
     */
    private val keyCameraSize = "camera_size"
    private val keyIsBackCamera = "camera_is_back"
    private val keyFilter = "camera_filter"
    private val keyCountDown = "camera_count_down"

    /**
     * Stays null until the block posted by startCamera runs, so every listener reaches it through
     * ?. and does nothing before then.
     */
    private var cameraView: MagicCameraView2? = null

    private lateinit var spUtils: SpUtils

    private lateinit var filterAdapter: CameraFilterAdapter

    private var cameraSize = 0

    /**
     * Taken from the "filterType" intent extra; NONE means there is no passed-in filter for the
     * delayed restore in initFilterList to select.
     */
    private var filterType: MagicFilterType = MagicFilterType.NONE

    /**
     * Countdown seconds before capture: 0 takes the photo at once, and the toggle only ever sets
     * 3.
     */
    private var countDown: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    override fun init() {
        if (intent.hasExtra("filterType")) {
            // The extra must hold a MagicFilterType, otherwise the as cast throws.
            filterType = intent.getSerializableExtra("filterType") as MagicFilterType
        }

        // Must come before initFilterList and startCamera, because their listeners and the camera
        // setup read spUtils.
        initSpUtils()

        // 初始化滤镜列表
        initFilterList()

        bindListener()

        // 检查相机和存储权限
        val hasCameraPermission = XXPermissions.isGranted(this, Manifest.permission.CAMERA)
        // Either the write permission or the manage-all-files permission counts as storage access.
        // onSystemPermissionBack repeats the same test.
        val hasStoragePermission = XXPermissions.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        
        // With both permissions the preview starts at once; otherwise the empty view shows a
        // button that requests them.
        if (hasCameraPermission && hasStoragePermission) {
            startCamera()
        } else {
            findViewById<QMUIEmptyView>(R.id.aa_empty_cv).show(
                    false,
                    "未授权",
                    "需要获取相机和存储权限",
                    "去授权"
            ) {
                // Only CAMERA and WRITE_EXTERNAL_STORAGE are requested; onDenied does nothing, so
                // the empty view stays up.
                PermissionHelper.request(activity, "需要获取相机和存储权限，用于拍摄照片并存储", object : PermissionHelper.Callback {
                    override fun onDenied() {
                    }

                    override fun onGranted() {
                        startCamera()
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * Runs when the user returns from the system permission screen, repeating the
     * storage-or-manage check before starting the camera.
     */
    override fun onSystemPermissionBack() {
        super.onSystemPermissionBack()
        if (XXPermissions.isGranted(this, Manifest.permission.CAMERA) &&
                (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE) ||
                        XXPermissions.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            startCamera()
        }
    }

    private fun initSpUtils() {
        spUtils = SpUtils(this, spName)
        cameraSize = spUtils.getInt(keyCameraSize, cameraSize)
        countDown = spUtils.getInt(keyCountDown, countDown)
        // Only a positive saved countdown is written to the label; 0 leaves the view's own
        // default.
        if (countDown > 0) findViewById<CountdownView>(R.id.aa_count_down_view).setSecond(countDown.toString())
        
        // 点击预览区域时收起面板
        findViewById<View>(R.id.aa_fl_camera).setOnTouchListener { _, event ->
            when (event.action) {
                // Only ACTION_DOWN is handled, and the listener returns false, so the touch is not
                // consumed.
                MotionEvent.ACTION_DOWN -> {
                    setPanelVisible(false)
                    if (cameraView != null) {
                        // 点击对焦
                        findViewById<CameraFocusView>(R.id.aa_focusView)
                                .beginFocus(event.x, event.y)
                        // The focus indicator starts at the touch point and is ended by the
                        // engine's completion callback.
                        cameraView?.cameraEngine2?.focusOnTouch(event.x, event.y) {
                            findViewById<CameraFocusView>(R.id.aa_focusView).endFocus()
                        }
                    }
                }
            }
            false
        }
    }

    /** 使用 RecyclerView + Adapter 展示滤镜列表 */
    private fun initFilterList() {
        filterAdapter = CameraFilterAdapter()
        filterAdapter.setOnItemClickListener { _, _, position ->
            if (filterAdapter.setSelectedPosition(position)) {
                cameraView?.setFilter(filterAdapter.getItem(position))
                // 选中滤镜时隐藏“无滤镜”按钮高亮层
                findViewById<QMUIRadiusImageView2>(R.id.aa_iv_no_filter_flag).setVisibility(View.GONE)
                // 保存最后一次选择的滤镜
                spUtils.putInt(keyFilter, position)
            }
        }

        findViewById<RecyclerView>(R.id.aa_filter_list).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (findViewById<RecyclerView>(R.id.aa_filter_list).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.aa_filter_list).adapter = filterAdapter

        // 选中“无滤镜”选项
        findViewById<QMUIRadiusImageView2>(R.id.aa_iv_no_filter)
                .setOnClickListener {
                    findViewById<QMUIRadiusImageView2>(R.id.aa_iv_no_filter_flag).setVisibility(View.VISIBLE)
                    // Position -1 selects no list item, and it is the same value that startCamera
                    // reads as "no saved filter".
                    filterAdapter.setSelectedPosition(-1)
                    cameraView?.setFilter(MagicFilterType.NONE)
                    spUtils.putInt(keyFilter, -1)
                }

        // 延迟恢复传入滤镜的选中状态
        findViewById<QMUIAlphaImageButton>(R.id.aa_iv_switch_filters).postDelayed({
            // If the camera view does not exist yet, setFilter is skipped through ?. and only the
            // selection and scroll take effect. This restore is not saved under keyFilter.
            if (filterType != MagicFilterType.NONE) {
                val targetIndex = filterAdapter.getItemPosition(filterType)
                if (filterAdapter.setSelectedPosition(targetIndex)) {
                    cameraView?.setFilter(filterType)
                    findViewById<RecyclerView>(R.id.aa_filter_list).scrollToPosition(targetIndex)
                }
            }
        }, 300)
    }

    private fun startCamera() {
        findViewById<QMUIEmptyView>(R.id.aa_empty_cv).hide()
        // Posting defers the setup until the hierarchy has been laid out, so the container size
        // read below is not still 0.
        findViewById<FrameLayout>(R.id.aa_fl_camera_layout).post {
            // startCamera can run again from onSystemPermissionBack, so the previous preview is removed first and
            // the container only ever holds one camera view.
            findViewById<FrameLayout>(R.id.aa_fl_camera).removeAllViews()
            val cameraView = MagicCameraView2(this)
            this.cameraView = cameraView
            cameraView.setZOrderOnTop(false)
            // 根据预览容器的实际高度计算比例
            val previewContainer = findViewById<FrameLayout>(R.id.aa_fl_camera)
            val containerHeight = previewContainer.height
            val containerWidth = previewContainer.width
            // 设置相机预览比例为容器的高宽比
            cameraView.setRatio(containerHeight.toFloat() / containerWidth)
            // With nothing saved, the back camera is used.
            cameraView.setIsBackCamera(spUtils.getBoolean(keyIsBackCamera, true))
            cameraView.setInitFilterListener {
                // 尝试恢复上次选择的滤镜
                val lastFilterIndex = spUtils.getInt(keyFilter, -1)
                if (lastFilterIndex != -1) {
                    this.cameraView?.setFilter(filterAdapter.getItem(lastFilterIndex))
                }
            }

            // The UI work is wrapped in runOnUiThread, while saveBitmap runs between those calls
            // on the listener's own thread.
            cameraView.setTakePhotoListener {
                runOnUiThread {
                    // 拍照后重置闪光灯按钮状态
                    findViewById<QMUIAlphaImageButton>(R.id.aa_iv_light)
                        .setSelected(false)
                }
                // 保存照片
                val savePath = BitmapUtils.saveBitmap(
                    this@CameraActivity,
                    it
                )
                runOnUiThread {
                    // Re-enables the shutter that the click handler disabled and resets the
                    // countdown label for the next shot.
                    findViewById<QMUIAlphaImageButton>(R.id.aa_iv_camera).setClickable(true)
                    if (countDown > 0) findViewById<CountdownView>(R.id.aa_count_down_view).setSecond(countDown.toString())

                    // 跳转到加滤镜页面
                    PsFilterActivity.start(this@CameraActivity,savePath)

                    // 通知刷新作品列表
                    org.greenrobot.eventbus.EventBus.getDefault()
                        .post(RefreshWorkEvent())
                    
                    // Finishing after the hand-off means the editor does not return to this camera
                    // screen.
                    finish()
                }
            }
            // The view is added only after its ratio, side and listeners are set.
            findViewById<FrameLayout>(R.id.aa_fl_camera).addView(cameraView)
        }
    }

    /**
     * 绑定点击事件：切换滤镜面板，打开/关闭倒计时、闪光灯、切换前后摄像头、拍照等。
     */
    private fun bindListener() {
        // 倒计时设置
        findViewById<QMUIAlphaImageButton>(R.id.aa_iv_count_down)
                .setOnClickListener {
                    setPanelVisible(false)
                    // Toggles between 0 and 3 seconds.
                    if (countDown == 0) {
                        countDown = 3
                        findViewById<CountdownView>(R.id.aa_count_down_view).setSecond("3")
                    } else {
                        countDown = 0
                        findViewById<CountdownView>(R.id.aa_count_down_view).setSecond("")
                    }
                    // 每次点击时持久化保存当前倒计时秒数
                    spUtils.putInt(keyCountDown, countDown)
                }
        // 倒计时结束后自动拍照
        findViewById<CountdownView>(R.id.aa_count_down_view).setListener {
            // Capture happens when the countdown ends; the shutter stays unclickable until the
            // take-photo listener restores it.
            cameraView?.cameraEngine2?.takePhoto()
        }

        // 开关闪光灯
        findViewById<QMUIAlphaImageButton>(R.id.aa_iv_light)
                .setOnClickListener {
                    setPanelVisible(false)
                    // setFlash gets the inverse of the current selected state, and its Boolean
                    // result becomes the new selected state. For example, unselected leads to
                    // setFlash(true); a true result selects the button and shows flash_f. With no
                    // camera view, the button ends up unselected.
                    findViewById<QMUIAlphaImageButton>(R.id.aa_iv_light).setSelected(
                            cameraView?.cameraEngine2?.setFlash(
                                    !findViewById<QMUIAlphaImageButton>(R.id.aa_iv_light)
                                            .isSelected()
                            ) ?: false
                    )

                    if (findViewById<QMUIAlphaImageButton>(R.id.aa_iv_light).isSelected()) {
                        findViewById<QMUIAlphaImageButton>(R.id.aa_iv_light).setImageResource(R.mipmap.flash_f)
                    } else {
                        findViewById<QMUIAlphaImageButton>(R.id.aa_iv_light).setImageResource(R.mipmap.flah_t)
                    }
                }

        // 切换前置/后置摄像头，闪光灯开启时先将其关闭
        findViewById<QMUIAlphaImageButton>(R.id.aa_iv_switch_camera)
                .setOnClickListener {
                    // When the flash is on, performClick runs the flash handler, which turns it
                    // off and also hides the panel; otherwise the panel is hidden directly.
                    if (findViewById<QMUIAlphaImageButton>(R.id.aa_iv_light).isSelected()) {
                        findViewById<QMUIAlphaImageButton>(R.id.aa_iv_light).performClick()
                    } else {
                        setPanelVisible(false)
                    }
                    // The negated switchCamera result is saved as the back-camera flag, so a true
                    // result is stored as front. With no camera view, true (back) is stored.
                    spUtils.putBoolean(
                        keyIsBackCamera,
                        !(cameraView?.switchCamera() ?: false)
                    )
                }

        // 返回：如果滤镜面板可见先收起，否则交给父类处理
        findViewById<QMUIAlphaImageButton>(R.id.aa_iv_back).setOnClickListener { v ->
            doOnBackPressed()
        }

        // 从相册选择
        val pickerLauncher = registerForActivityResult(MediaPickerContract()) {
            // Only a completed pick leaves the camera; cancelling keeps this screen open.
            if (it.isPicker) {
                PsFilterActivity.start(this, it.firstPath)
                finish()
            }
        }
        findViewById<QMUIAlphaImageButton>(R.id.aa_iv_pick_img)
                .setOnClickListener {
                    setPanelVisible(false)
                    pickerLauncher.launch(MediaPickerParameter().image())
                }

        // 拍照按钮：根据是否启用倒计时决定立即拍照还是延时拍照
        findViewById<QMUIAlphaImageButton>(R.id.aa_iv_camera)
                .setOnClickListener {
                    setPanelVisible(false)
                    // Disabling the button blocks a second capture until the take-photo listener
                    // re-enables it.
                    findViewById<QMUIAlphaImageButton>(R.id.aa_iv_camera).setClickable(false)
                    if (countDown > 0) {
                        findViewById<CountdownView>(R.id.aa_count_down_view).start(countDown)
                    } else {
                        cameraView?.cameraEngine2?.takePhoto()
                    }
                }

        // 显示/隐藏滤镜面板
        findViewById<QMUIAlphaImageButton>(R.id.aa_iv_switch_filters)
                .setOnClickListener {
                    // A visible panel is hidden; a GONE or INVISIBLE panel is shown.
                    setPanelVisible(findViewById<ConstraintLayout>(R.id.aa_cl_filter).getVisibility() != View.VISIBLE)
                }
    }

    /**
     * 显示/隐藏滤镜选择面板。
     */
    private fun setPanelVisible(show: Boolean) {
        // GONE is used so that the hidden panel takes no layout space.
        findViewById<ConstraintLayout>(R.id.aa_cl_filter).setVisibility(
                if (show) View.VISIBLE else View.GONE
        )
    }

    /**
     * 处理返回：优先收起滤镜面板，否则交给父类处理。
     */
    override fun doOnBackPressed() {
        if (findViewById<ConstraintLayout>(R.id.aa_cl_filter).getVisibility() == View.VISIBLE) {
            setPanelVisible(false)
        } else {
            super.doOnBackPressed()
        }
    }
}
