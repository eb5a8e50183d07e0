package com.doris.media.picker.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One picture, video or audio file of the device. Two models are equal when their paths are.
 * @param type 1: 图片, 2: 视频, 3: 音频
 * @param duration 时长(毫秒)
 */
class MediaModel(val path: String, val type: Int = 1, val duration: Long = 0) : Parcelable {

    /** The duration as m:ss. */
    val durationTransform: String
        get() = "%d:%02d".format(duration / 60000, duration / 1000 % 60)

    override fun equals(other: Any?) = other is MediaModel && other.path == path

    override fun hashCode() = path.hashCode()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeInt(type)
        dest.writeLong(duration)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaModel> {
            override fun createFromParcel(source: Parcel) =
                MediaModel(source.readString()!!, source.readInt(), source.readLong())

            override fun newArray(size: Int) = arrayOfNulls<MediaModel>(size)
        }
    }
}
