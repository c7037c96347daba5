/*
 * Holds a nullable string value and an availability flag that can be passed through Android
 * parcels. writeToParcel writes the string and then the flag as an int. The Parcel constructor
 * reads them back in that same order, so the two must change together.
 */
package com.cytavel.platform.scan.internal.fetchresult.model

import android.os.Parcel
import android.os.Parcelable

data class ServerResult(var realValue: String? = "", var available: Boolean = false) : Parcelable {
    /**
     * Any nonzero int other than 1 reads back as false, since only 1 counts as true.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        1 == source.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(realValue)
        writeInt((if (available) 1 else 0))
    }

    companion object {
        /**
         * Android looks up this static CREATOR field to rebuild instances from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ServerResult> = object : Parcelable.Creator<ServerResult> {
            override fun createFromParcel(source: Parcel): ServerResult = ServerResult(source)
            override fun newArray(size: Int): Array<ServerResult?> = arrayOfNulls(size)
        }
    }
}
