/*
 * Describes a mini program to open: its user name, page path, extra message and type. It is parsed
 * from JSON, where unknown keys are skipped, and passed between components as a Parcelable.
 * writeToParcel and createFromParcel must keep the same field order. The nullable integer type
 * travels behind a presence flag.
 */
package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class WXMiniProgramEntity(
    //要打开的小程序 userName
    var userName: String? = null,
    //拉起小程序页面的路径
    var path: String? = null,
    //扩展信息
    var extMsg: String? = null,
    //小程序的类型
    var miniProgramType: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(userName)
            writeString(path)
            writeString(extMsg)
            // a leading 1/0 marks whether the type value follows
            val type = miniProgramType
            if (type == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(type)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WXMiniProgramEntity> {

        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            WXMiniProgramEntity(
                readString(),
                readString(),
                readString(),
                if (readInt() == 0) null else readInt()
            )
        }

        override fun newArray(size: Int): Array<WXMiniProgramEntity?> {
            return arrayOfNulls(size)
        }
    }
}
