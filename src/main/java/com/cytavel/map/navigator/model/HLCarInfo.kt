/*
 * Carries a car number through an Android Parcel as a single string, which the Parcel constructor
 * reads back after the no-argument constructor has run.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

class HLCarInfo() : Parcelable {

    /**
     * Starts as an empty string but is nullable, because readString gives back null when null was
     * written.
     */
    var carNumber: String? = ""

    constructor(parcel: Parcel) : this() {
        carNumber = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(carNumber)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HLCarInfo> {
        override fun createFromParcel(parcel: Parcel): HLCarInfo {
            return HLCarInfo(parcel)
        }

        override fun newArray(size: Int): Array<HLCarInfo?> {
            return arrayOfNulls(size)
        }
    }
}
