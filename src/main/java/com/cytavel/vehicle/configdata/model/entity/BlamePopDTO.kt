/*
 * Parcelable set of title, description, agreement and button texts. writeToParcel and
 * CREATOR.createFromParcel must handle the eight fields in the same order, because Parcel data is
 * read back by position. Reordering either side shifts every later field into the wrong property.
 * desc is a CharSequence, so both sides route it through TextUtils rather than plain strings.
 */
package com.cytavel.vehicle.configdata.model.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class BlamePopDTO(
    var title: String? = null,
    var desc: CharSequence? = "",
    var titleV2: String? = "",
    var subTitle: String? = "",
    var descRich: String? = "",
    var agreementLabel: String? = "",
    var confirmBtnText: String? = "",
    var cancelBtnText: String? = ""
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        // TextUtils writes the CharSequence so that styled text keeps its spans.
        TextUtils.writeToParcel(desc, out, flags)
        out.writeString(titleV2)
        out.writeString(subTitle)
        out.writeString(descRich)
        out.writeString(agreementLabel)
        out.writeString(confirmBtnText)
        out.writeString(cancelBtnText)
    }

    override fun describeContents(): Int {
        // Returns 0 because no file descriptors are written.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BlamePopDTO> {
        override fun createFromParcel(parcel: Parcel): BlamePopDTO {
            return BlamePopDTO(
                parcel.readString(),
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BlamePopDTO?> {
            return arrayOfNulls(size)
        }
    }
}
