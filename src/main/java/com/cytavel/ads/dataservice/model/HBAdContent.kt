/*
 * Parcelable response body that holds the ad sources returned by loadAds.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class HBAdContent(var adm: List<HBAdSourcesBean>? = null) :
    Parcelable {
    /**
     * Rebuilds adm with HBAdSourcesBean's creator, matching the single writeTypedList call, so a
     * null list stays null and an empty list stays empty.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(HBAdSourcesBean)
    )

    override fun describeContents() = 0

    /**
     * Writes only adm, so any field added later must also be written here and read back in the
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(adm)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HBAdContent> = object : Parcelable.Creator<HBAdContent> {
            override fun createFromParcel(source: Parcel): HBAdContent = HBAdContent(source)
            override fun newArray(size: Int): Array<HBAdContent?> = arrayOfNulls(size)
        }
    }
}
