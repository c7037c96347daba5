/*
 * Holds one banner entry from the bus operation response and can be passed through a Parcel. Its
 * four strings and then the int are written and read in the same fixed order, so the Parcel
 * constructor and writeToParcel must change together.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.entity

import android.os.Parcel
import android.os.Parcelable

data class BusOperationBean(
        var guid: String? = null,
        var title: String? = null,
        var posPicUrl: String? = null,
        var url: String? = null,
        var routeBannerType: Int = 0
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel wrote them, so a null string comes back as
     * null.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(guid)
        writeString(title)
        writeString(posPicUrl)
        writeString(url)
        writeInt(routeBannerType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BusOperationBean> = object : Parcelable.Creator<BusOperationBean> {
            override fun createFromParcel(source: Parcel): BusOperationBean = BusOperationBean(source)
            // Returns an array of nulls that the framework fills.
            override fun newArray(size: Int): Array<BusOperationBean?> = arrayOfNulls(size)
        }
    }
}
