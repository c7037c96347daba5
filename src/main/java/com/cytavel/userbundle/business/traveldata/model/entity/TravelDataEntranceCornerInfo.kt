/*
 * Holds the colour and tip text of a corner badge, and the object can travel as a Parcelable or as
 * a Serializable; writeToParcel and CREATOR must keep the same field order.
 */
package com.cytavel.userbundle.business.traveldata.model.entity

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class TravelDataEntranceCornerInfo(var colour: String = "", var tip: String = "") : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(colour)
        out.writeString(tip)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TravelDataEntranceCornerInfo> {
            // Reads colour and then tip, matching the write order; a null string in the parcel
            // would make the !! throw here.
            override fun createFromParcel(parcel: Parcel): TravelDataEntranceCornerInfo {
                return TravelDataEntranceCornerInfo(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<TravelDataEntranceCornerInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
