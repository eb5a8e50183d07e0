package app.media.picker.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter

/** What the picker's grid reports. */
interface MediaPickerListener {
    fun onPreview(view: View, model: MediaModel)

    fun onMaxReached()
}

/**
 * The picker's list: the chosen items in choosing order, and the item being previewed.
 */
abstract class MediaPickerBaseAdapter(
    val parameter: MediaPickerParameter,
    val listener: MediaPickerListener,
    layoutResId: Int
) : BaseQuickAdapter<MediaModel, BaseViewHolder>(layoutResId) {
    val selectedItems = mutableListOf<MediaModel>()
    var previewPosition = -1
}
