package com.cytavel.middle.securitycenter.net.result

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 录音授权场景：是否展示授权页（visible），页面标题与内容（http 地址或离线页），
 * 说明链接与按钮，当前录音开关（soundOpenStatus "1" 开启）。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RecordAuthResult(
    var visible: Boolean? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var pageTitle: String? = null,
    var pageBody: String? = null,
    var urlDesc: String? = null,
    var url: String? = null,
    var soundOpenStatus: String? = null,
    var buttons: List<ButtonInfo>? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeValue(visible)
        out.writeString(title)
        out.writeString(subTitle)
        out.writeString(pageTitle)
        out.writeString(pageBody)
        out.writeString(urlDesc)
        out.writeString(url)
        out.writeString(soundOpenStatus)
        out.writeTypedList(buttons)
    }

    class Creator : Parcelable.Creator<RecordAuthResult> {
        override fun createFromParcel(parcel: Parcel) = RecordAuthResult(
            parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.createTypedArrayList(ButtonInfo.CREATOR)
        )

        override fun newArray(size: Int) = arrayOfNulls<RecordAuthResult?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordAuthResult> = Creator()
    }
}
