/*
 * Reads a MediaPickerParameter from the starting intent, fills a four-column grid with every image
 * path the media store returns, newest first, and leaves the choosing to MediaGridAdapter, which
 * calls back through MediaPickerListener. The top bar's right button checks the chosen count
 * against min. When enough are chosen, it sets RESULT_OK with the request code and the chosen
 * models under the companion keys, then finishes. Leaving any other way sets no result.
 */
package app.media.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.picker.adapter.MediaGridAdapter
import app.media.picker.adapter.MediaPickerListener
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.gmnzpni.haugieo.ahao.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * 媒体选择: lists the device's images and returns the chosen ones in choosing order.
 */
class MediaPickerActivity : AppCompatActivity(), MediaPickerListener {
    private lateinit var parameter: MediaPickerParameter
    private lateinit var adapter: MediaGridAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_picker)
        // A missing extra, or one of another type, gives the defaults: one image, with min and max
        // both 1.
        parameter = intent.getSerializableExtra(PARAMETER) as? MediaPickerParameter ?: MediaPickerParameter()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("选择图片")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener { confirm() }
        adapter = MediaGridAdapter(parameter, this)
        adapter.setList(loadImages())
        val list = findViewById<RecyclerView>(R.id.mediaList)
        list.layoutManager = GridLayoutManager(this, 4)
        list.adapter = adapter
    }

    private fun loadImages(): List<MediaModel> {
        val images = mutableListOf<MediaModel>()
        // A null cursor leaves the list empty. Each row's only column is the file path, which
        // becomes an image model with duration 0.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) images.add(MediaModel(cursor.getString(0)))
        }
        return images
    }

    private fun confirm() {
        // With min 2 and one image chosen, this shows 请选择2张图片 and keeps the screen open. With min
        // 0, an empty choice passes.
        if (adapter.selectedItems.size < parameter.min) {
            Toast.makeText(this, "请选择${parameter.min}张图片", Toast.LENGTH_SHORT).show()
            return
        }
        // The list is copied into a plain ArrayList, as putParcelableArrayListExtra takes only
        // that type.
        setResult(
            Activity.RESULT_OK, Intent()
                .putExtra(REQUEST_CODE, parameter.requestCode)
                .putParcelableArrayListExtra(DATA, ArrayList(adapter.selectedItems))
        )
        finish()
    }

    override fun onPreview(view: View, model: MediaModel) {
    }

    override fun onMaxReached() {
        Toast.makeText(this, "最多只能选择${parameter.max}张图片", Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val PARAMETER = "parameter"
        const val REQUEST_CODE = "requestCode"
        const val DATA = "data"
    }
}
