package com.doris.media.picker.result

import com.doris.media.picker.model.MediaModel

/**
 * 媒体选择结果: the chosen items in choosing order; none when the picker was left without a choice.
 */
class MediaPickerResult(val requestCode: Int, val data: ArrayList<MediaModel>) {
    val isPicker: Boolean
        get() = data.isNotEmpty()

    val firstPath: String
        get() = if (data.isEmpty()) "" else data[0].path
}
