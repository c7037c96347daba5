/*
 * Holds an icon string and a text string for one order content entry, and lets Android pass it
 * between components as a Parcelable. Both fields are written and read back in the same order.
 */
package com.cytavel.business.order.model.child

import android.os.Parcel
import android.os.Parcelable

data class NewOrderContentItem(
    var icon: String? = "",
    var text: String? = "") : Parcelable {
    /**
     * Reads icon first and then text, matching writeToParcel. Swapping either side would put each
     * value into the other field.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    // Only a non-null, zero-length icon and text count as empty
    fun isEmpty() =
        (this.icon?.isEmpty() == true) && this.text?.isEmpty() == true

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(icon)
        writeString(text)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewOrderContentItem> = object : Parcelable.Creator<NewOrderContentItem> {
            override fun createFromParcel(source: Parcel): NewOrderContentItem = NewOrderContentItem(source)
            // The array's slots start out null and are filled by the caller.
            override fun newArray(size: Int): Array<NewOrderContentItem?> = arrayOfNulls(size)
        }
    }
}
