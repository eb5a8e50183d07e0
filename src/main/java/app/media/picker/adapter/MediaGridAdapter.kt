/*
 * Binds each media item to a picker grid row: it loads a thumbnail or tints an audio icon, shows a
 * duration for video and audio, and wires up selection. Selection lives in the base adapter's
 * selectedItems list, and an item's position in it gives its 1-based number. Removing an item
 * shifts later ones down, so their rows are rebound through notifyItemChanged. Whether the oval
 * number, the checkbox area or the image toggles selection depends on parameter.needPreview and
 * parameter.showNum. Every path caps selection at parameter.max: it replaces the single item when
 * max is 1 and calls onMaxReached otherwise.
 */
package app.media.picker.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import app.media.picker.MediaPickerColors
import app.media.picker.MediaPickerDrawables
import app.media.picker.MediaPickerIds
import app.media.picker.MediaPickerLayouts
import com.qmuiteam.qmui.util.QMUIDisplayHelper

/**
 * 媒体Grid Adapter.
 * @param parameter 媒体查询配置参数
 * @param listener 媒体操作监听器
 */
class MediaGridAdapter(parameter: MediaPickerParameter, listener: MediaPickerListener) : MediaPickerBaseAdapter(parameter, listener, MediaPickerLayouts.gridItem) {
    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        val index = getItemPosition(item)
        val imageView: QMUIRadiusImageView2 = holder.getView(MediaPickerIds.imageView)

        // A recycled row may still hold another item's tint.
        imageView.clearColorFilter()
        // 3: 音频
        if (item.type == 3) {
            // Audio rows get no thumbnail, and clearing Glide stops a load still pending from the
            // row's previous item from drawing over the icon.
            Glide.with(context).clear(imageView)
            if (parameter.audioIconColorRes != MediaPickerColors.noColorRes)
                imageView.setColorFilter(ContextCompat.getColor(context, parameter.audioIconColorRes))
        } else {
            Glide.with(context)
                .load(item.path)
                .into(imageView)
        }

        // 2: 视频, 3: 音频
        if (item.type == 2 || item.type == 3) {
            holder.setText(MediaPickerIds.durationText, item.durationTransform)
        }else
            holder.setText(MediaPickerIds.durationText, "")

        val checkBox: CheckBox = holder.getView(MediaPickerIds.checkBox)
        val checkBoxLayout: View = holder.getView(MediaPickerIds.checkBoxLayout)
        val numText: TextView = holder.getView(MediaPickerIds.numText)
        val numOvalText: TextView = holder.getView(MediaPickerIds.numOvalText)
        val playIcon : ImageView = holder.getView(MediaPickerIds.playIcon)


        // Both controls are hidden on every bind so a recycled row keeps no earlier state; only
        // the branch for the current mode shows them again.
        checkBox.visibility = View.GONE
        checkBoxLayout.visibility = View.GONE


        checkBox.isChecked = selectedItems.contains(item)

        //没有监听预览时显示
        numText.visibility = View.GONE
        //有监听预览时显示
        numOvalText.visibility = View.GONE

        //未选中时显示空白，否则显示所在位置(从1开始计数)
        val num = selectedItems.indexOf(item) + 1
        // indexOf gives -1 for an unselected item, so num is 0 and the text is blank; the third
        // selected item has index 2 and shows "3".
        numText.text = if (num < 1) "" else num.toString()
        numOvalText.text = if (num < 1) "" else num.toString()

        //设置边框色
        val gradientDrawable = numText.background as GradientDrawable
        // The badge border is 1dp converted to pixels and coloured from
        // parameter.numBorderColorRes.
        gradientDrawable.setStroke(QMUIDisplayHelper.dp2px(context, 1), ContextCompat.getColor(context, parameter.numBorderColorRes))
        numText.background = gradientDrawable

        //音频预览图标
        if (item.type == 3) {
            playIcon.visibility = View.VISIBLE
            // The playing icon appears only on the row whose position equals previewPosition;
            // every other audio row shows the paused icon.
            playIcon.setImageResource(
                if (previewPosition == index) MediaPickerDrawables.playingIcon else MediaPickerDrawables.pausedIcon
            )
        } else playIcon.visibility = View.GONE

        if (parameter.needPreview) { //需要预览
            imageView.setOnClickListener {
                listener.onPreview(imageView, item)
            }
            if (parameter.showNum) {
                numOvalText.visibility = View.VISIBLE
                numOvalText.setOnClickListener {
                    val numStr = if (selectedItems.contains(item)) {
                        // Later items move down one place, so their rows are rebound to show their
                        // new numbers. With [A, B, C] selected, removing A rebinds B and C, which
                        // then show 1 and 2.
                        val removeIndex = selectedItems.indexOf(item)
                        selectedItems.removeAt(removeIndex)
                        for (i in removeIndex until selectedItems.size)
                            notifyItemChanged(getItemPosition(selectedItems[i]))
                        ""
                    } else {
                        if (selectedItems.size < parameter.max)
                            selectedItems.add(item)
                        else if (parameter.max == 1) {
                            //如果限制数是1，则每次点击时都替换掉原选择项
                            val previousIndex = getItemPosition(selectedItems[0])
                            selectedItems.clear()
                            selectedItems.add(item)
                            notifyItemChanged(previousIndex)
                        } else {
                            // Returning here skips the text update below, so the row looks the
                            // same as before the tap.
                            listener.onMaxReached(); return@setOnClickListener
                        }
                        // A new item is always appended, so its number is the list size.
                        selectedItems.size.toString()
                    }
                    numOvalText.text = numStr
                }
            } else {
                checkBox.visibility = View.VISIBLE
                checkBoxLayout.visibility = View.VISIBLE
                checkBoxLayout.setOnClickListener {
                    if (selectedItems.contains(item)) {
                        val removeIndex = selectedItems.indexOf(item)
                        selectedItems.removeAt(removeIndex)
                        for (i in removeIndex until selectedItems.size)
                            notifyItemChanged(getItemPosition(selectedItems[i]))
                        // Only the checkbox changes here; later rows are refreshed by the loop
                        // above.
                        checkBox.isChecked = false
                    } else {
                        if (selectedItems.size < parameter.max)
                            selectedItems.add(item)
                        else if (parameter.max == 1) {
                            //如果限制数是1，则每次点击时都替换掉原选择项
                            val previousIndex = getItemPosition(selectedItems[0])
                            selectedItems.clear()
                            selectedItems.add(item)
                            notifyItemChanged(previousIndex)
                        } else {
                            listener.onMaxReached(); return@setOnClickListener
                        }
                        checkBox.isChecked = true
                    }
                }
            }
        } else { //不需要预览
            if (parameter.showNum) {
                // Without preview, the number badge is shown only on items that are already
                // selected.
                if (selectedItems.contains(item))
                    numText.visibility = View.VISIBLE
                else numText.visibility = View.GONE
            } else
                checkBox.visibility = View.VISIBLE
            imageView.setOnClickListener {
                if (selectedItems.contains(item)) {
                    val removeIndex = selectedItems.indexOf(item)
                    selectedItems.removeAt(removeIndex)
                    for (i in removeIndex until selectedItems.size)
                        notifyItemChanged(getItemPosition(selectedItems[i]))
                    // The tapped row is not rebound, so its checkbox and badge are updated
                    // directly.
                    checkBox.isChecked = false
                    numText.visibility = View.GONE
                } else {
                    if (selectedItems.size < parameter.max) {
                        selectedItems.add(item)
                    } else if (parameter.max == 1) {
                        val previousIndex = getItemPosition(selectedItems[0])
                        //如果限制数是1，则每次点击时都替换掉原选择项
                        selectedItems.clear()
                        selectedItems.add(item)
                        notifyItemChanged(previousIndex)
                    } else {
                        listener.onMaxReached(); return@setOnClickListener
                    }
                    checkBox.isChecked = true
                    // The badge text is set directly because this row is not refreshed; the newly
                    // added item is last, so its number is the list size.
                    numText.text = selectedItems.size.toString()
                    if (parameter.showNum)
                        numText.visibility = View.VISIBLE
                }
            }
        }
    }
}
