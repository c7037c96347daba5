/*
 * Carries a latitude, longitude and speed through an Android Parcel as two doubles and a float.
 * The Parcel constructor reads them back in the same lat, lng, speed order, and a new instance
 * starts with all three at zero.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

class HLNaviLocation() : Parcelable {
    var lat: Double = 0.0
    var lng: Double = 0.0
    var speed: Float = 0f

    constructor(parcel: Parcel) : this() {
        lat = parcel.readDouble()
        lng = parcel.readDouble()
        speed = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeFloat(speed)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HLNaviLocation> {
        override fun createFromParcel(parcel: Parcel): HLNaviLocation {
            return HLNaviLocation(parcel)
        }

        override fun newArray(size: Int): Array<HLNaviLocation?> {
            return arrayOfNulls(size)
        }
    }
}
