/*
 * Holds a festival name and icon URL, and the object can travel as a Parcelable or as a
 * Serializable; the parcel holds the two strings in field order.
 */
package com.cytavel.userbundle.business.traveldata.model.entity

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class TravelDataEntranceFestivalInfo(var name: String = "", var iconUrl: String = "") : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(iconUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TravelDataEntranceFestivalInfo> {
            // Reads name before iconUrl, the same order writeToParcel uses; swapping the order on
            // either side would swap the two fields.
            override fun createFromParcel(parcel: Parcel): TravelDataEntranceFestivalInfo {
                return TravelDataEntranceFestivalInfo(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<TravelDataEntranceFestivalInfo?> {
                return arrayOfNulls(size)
            }
        }
    }


}
