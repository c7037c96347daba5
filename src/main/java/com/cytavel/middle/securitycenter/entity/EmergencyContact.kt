package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 紧急联系人：姓名与手机号
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EmergencyContact(
    var name: String? = null,
    var phone: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(phone)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EmergencyContact> {
            override fun createFromParcel(parcel: Parcel) = EmergencyContact(parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<EmergencyContact?>(size)
        }
    }
}
