/*
 * Parcelable page descriptor made of three nullable strings. pageId and categoryId can be
 * reassigned after construction; pageDesc cannot.
 */
package com.cytavel.advertbundle.ubt

import android.os.Parcel
import android.os.Parcelable

data class UbtPage(var pageId: String?, var categoryId: String?, val pageDesc: String?) : Parcelable {
    /**
     * The read order must match writeToParcel exactly: pageId, then categoryId, then pageDesc.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pageId)
        dest.writeString(categoryId)
        dest.writeString(pageDesc)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UbtPage> = object : Parcelable.Creator<UbtPage> {
            override fun createFromParcel(source: Parcel): UbtPage = UbtPage(source)
            override fun newArray(size: Int): Array<UbtPage?> = arrayOfNulls(size)
        }
    }
}
