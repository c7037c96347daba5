/*
 * Parcelable holder for an IP address, connection type and carrier code. The parcel constructor
 * reads back exactly what writeToParcel writes: a string, then two ints.
 */
package com.cytavel.advflowbundle.utils

import android.os.Parcel
import android.os.Parcelable

class NetworkInfo : Parcelable {
    var ip: String? = null
    var connectionType: Int = 0
    var carrier: Int = 0

    constructor()

    /**
     * The read order must match writeToParcel; swapping the two int reads would silently exchange
     * connectionType and carrier.
     */
    constructor(parcel: Parcel) : this() {
        ip = parcel.readString()
        connectionType = parcel.readInt()
        carrier = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ip)
        parcel.writeInt(connectionType)
        parcel.writeInt(carrier)
    }

    companion object CREATOR : Parcelable.Creator<NetworkInfo> {
        override fun createFromParcel(parcel: Parcel): NetworkInfo {
            return NetworkInfo(parcel)
        }

        override fun newArray(size: Int): Array<NetworkInfo?> {
            return arrayOfNulls(size)
        }
    }
}
