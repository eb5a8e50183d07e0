/*
 * Gives the picker's resource ids constant names in one place: the grid item's layout and views,
 * the badge border colour and the no-tint value that MediaPickerParameter uses as defaults, and
 * the playing and paused icons.
 */
package app.media.picker

import com.gmnzpni.haugieo.ahao.R

/** The picker's grid item layout. */
object MediaPickerLayouts {
    const val gridItem = R.layout.item_media_picker
}

/** The views of the grid item. */
object MediaPickerIds {
    const val imageView = R.id.mp_image
    const val durationText = R.id.mp_duration
    const val checkBox = R.id.mp_check
    const val checkBoxLayout = R.id.mp_check_layout
    const val numText = R.id.mp_num
    const val numOvalText = R.id.mp_num_oval
    const val playIcon = R.id.mp_play
}

object MediaPickerColors {
    /** No tint. */
    const val noColorRes = 0
    const val numBorder = R.color.media_picker_num_border
}

object MediaPickerDrawables {
    const val playingIcon = R.mipmap.ic_media_playing
    const val pausedIcon = R.mipmap.ic_media_paused
}
