package com.doris.media.picker.model

import app.media.picker.MediaPickerColors
import java.io.Serializable

/**
 * 媒体选择参数: what to list, how many to choose, and how the grid shows the choice.
 */
class MediaPickerParameter : Serializable {
    /** 1: 图片 */
    var type = 1
    var requestCode = 0
    var min = 1
    var max = 1
    var needPreview = false
    var showNum = true
    var audioIconColorRes = MediaPickerColors.noColorRes
    var numBorderColorRes = MediaPickerColors.numBorder

    fun image() = apply { type = 1 }

    fun requestCode(requestCode: Int) = apply { this.requestCode = requestCode }

    fun min(min: Int) = apply { this.min = min }

    fun max(max: Int) = apply { this.max = max }
}
