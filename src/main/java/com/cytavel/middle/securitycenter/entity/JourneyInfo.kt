/*
 * Holds a driver name and vehicle plate, model and colour for a trip, and carries them between
 * Android components as a Parcelable. writeToParcel writes the four strings in a fixed order, and
 * CREATOR rebuilds the object through the private parcel factory below, which reads them back in
 * that same order.
 */
package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class JourneyInfo(var divername: String? ="",var vehiclePlateNum: String? ="",var vehicleModelName:String? = "",var vehicleColor:String? =""): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns true if at least one field is non-null and non-empty, so an instance left at its
     * defaults (every field "") returns false.
     */
    fun isUseful():Boolean {
        return TextUtils.isEmpty(divername).not() || TextUtils.isEmpty(vehiclePlateNum).not() || TextUtils.isEmpty(vehicleModelName).not() || TextUtils.isEmpty(vehicleColor).not()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(divername)
        out.writeString(vehiclePlateNum)
        out.writeString(vehicleModelName)
        out.writeString(vehicleColor)
    }

    companion object CREATOR : Parcelable.Creator<JourneyInfo> {
        override fun createFromParcel(parcel: Parcel): JourneyInfo {
            return JourneyInfo(parcel)
        }

        override fun newArray(size: Int): Array<JourneyInfo?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Reads the strings in the order writeToParcel wrote them, so reordering either side would swap
 * fields.
 */
private fun JourneyInfo(parcel: Parcel):JourneyInfo = with(parcel) {
    JourneyInfo(
        readString(),
        readString(),
        readString(),
        readString()
    )
}
