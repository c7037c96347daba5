/*
 * Passes optional OCR parsing options between Android components as a Parcelable. writeToParcel
 * writes the five strings and the nullable shootTime in constructor order, and Creator reads them
 * back in exactly that order, so adding or moving a field means changing both sides.
 */
package com.cytavel.middle.securitycenter.horizontal.model

import android.os.Parcel
import android.os.Parcelable

class OcrParseParam(var needPersuad: String? = null, var bizScene: String? = null, var plateNum: String? = null, var shootTime: Int? = null, var previewNotice: String? = null, var guidetype: String? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(needPersuad)
        parcel.writeString(bizScene)
        parcel.writeString(plateNum)
        // 先写入是否存在的标记, 再写入值
        val shootTime = shootTime
        if (shootTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(shootTime)
        }
        parcel.writeString(previewNotice)
        parcel.writeString(guidetype)
    }

    class Creator : Parcelable.Creator<OcrParseParam> {
        override fun createFromParcel(parcel: Parcel): OcrParseParam {
            // 写入需要恢复的顺序一致
            return OcrParseParam(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OcrParseParam?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OcrParseParam> = Creator()
    }
}
