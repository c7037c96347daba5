/*
 * Parcelable point of interest made of latitude, longitude, name and id, written and read back in
 * that fixed order.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

class HLNaviPoi(
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var poiName: String? = "",
    var poiId: String? = ""
) : Parcelable {

    /**
     * Reads two doubles and then two strings, matching writeToParcel. A null name or id written
     * there comes back as null despite the empty-string defaults.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeString(poiName)
        parcel.writeString(poiId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HLNaviPoi> {
        override fun createFromParcel(parcel: Parcel): HLNaviPoi {
            return HLNaviPoi(parcel)
        }

        override fun newArray(size: Int): Array<HLNaviPoi?> {
            return arrayOfNulls(size)
        }
    }

}
