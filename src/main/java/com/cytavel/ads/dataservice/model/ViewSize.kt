/*
 * Parcelable pair of float height and width, both defaulting to zero, that is written to and
 * rebuilt from a Parcel through its CREATOR.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 确定View的尺寸大小
 */
data class ViewSize(
        var height: Float = 0f,
        var width: Float = 0f
) : Parcelable {
    /**
     * Reads height before width; this order must match writeToParcel, or the two values swap.
     */
    constructor(source: Parcel) : this(
            source.readFloat(),
            source.readFloat()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeFloat(height)
        writeFloat(width)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ViewSize> = object : Parcelable.Creator<ViewSize> {
            override fun createFromParcel(source: Parcel): ViewSize = ViewSize(source)
            override fun newArray(size: Int): Array<ViewSize?> = arrayOfNulls(size)
        }
    }
}
