/*
 * Describes a button read from JSON that can also travel in a Parcel; its type string is compared
 * against the companion constants.
 */
package com.cytavel.middle.securitycenter.net.result

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ButtonInfo(
    var type: String? = "",
    var label: String? = "",
    var eventId: String? = ""
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Fields are written in the order Creator reads them back, so reordering either side swaps
     * values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(label)
        out.writeString(eventId)
    }

    class Creator : Parcelable.Creator<ButtonInfo> {
        override fun createFromParcel(parcel: Parcel) =
            ButtonInfo(parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<ButtonInfo?>(size)
    }

    companion object {

        const val CANCEL_BUTTON_TYPE = "1"

        const val PERMISSION_AND_AUTH_BUTTON_TYPE = "2"

        const val AUTH_BUTTON_TYPE = "3"

        @JvmField
        val CREATOR: Parcelable.Creator<ButtonInfo> = Creator()
    }

}
