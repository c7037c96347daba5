package com.cytavel.middle.securitycenter.net.result

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 安全保障的一项（如 SOUND_RECORD 录音、紧急联系人）：名称、图标、按钮文字、状态（"1" 开启）与链接。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GuaranteeEntry(
    var itemId: String? = null,
    var itemName: String? = null,
    var iconUrl: String? = null,
    var buttonLabel: String? = null,
    var status: String? = null,
    var url: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(itemId)
        out.writeString(itemName)
        out.writeString(iconUrl)
        out.writeString(buttonLabel)
        out.writeString(status)
        out.writeString(url)
    }

    class Creator : Parcelable.Creator<GuaranteeEntry> {
        override fun createFromParcel(parcel: Parcel) = GuaranteeEntry(
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<GuaranteeEntry?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GuaranteeEntry> = Creator()
    }
}
