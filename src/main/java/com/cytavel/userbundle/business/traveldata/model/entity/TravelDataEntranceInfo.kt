/*
 * Describes the travel-data entrance card: mileage and business figures, an optional corner badge,
 * carbon text, bottom text and an optional festival image. The card is parcelled field by field,
 * with a presence flag written before each optional nested object, and defaultData supplies a
 * placeholder card. The file also defines toDataClass, which converts any object into a given type
 * by a round trip through Gson.
 */
package com.cytavel.userbundle.business.traveldata.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.Serializable

data class TravelDataEntranceInfo(
        var mileageTitle: String = "",//里程标题
        var totalMileage: String = "",//总里程
        var bizTitle: String = "",//业务标题
        var bizNum: String = "",//业务数量
        var unit: String = "",//业务单位
        var cornerTipCard: TravelDataEntranceCornerInfo? = null,//角标卡片
        var creditDesc: String = "",//消减碳描述文案
        var bottomText: String = "",//底部文案
        var specialDateImg: TravelDataEntranceFestivalInfo? = null
) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(mileageTitle)
        out.writeString(totalMileage)
        out.writeString(bizTitle)
        out.writeString(bizNum)
        out.writeString(unit)
        // Writes 0 when the badge is absent, or 1 followed by the badge's own fields, so the
        // reader knows whether a nested object follows.
        if (cornerTipCard == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            cornerTipCard?.writeToParcel(out, flags)
        }
        out.writeString(creditDesc)
        out.writeString(bottomText)
        if (specialDateImg == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            specialDateImg?.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TravelDataEntranceInfo> {
            override fun createFromParcel(parcel: Parcel): TravelDataEntranceInfo {
                // Must read in exactly the write order: five strings, the badge flag and badge,
                // two strings, and then the festival flag and image.
                return TravelDataEntranceInfo(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            TravelDataEntranceCornerInfo.CREATOR.createFromParcel(parcel)
                        },
                        parcel.readString()!!,
                        parcel.readString()!!,
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            TravelDataEntranceFestivalInfo.CREATOR.createFromParcel(parcel)
                        })
            }

            override fun newArray(size: Int): Array<TravelDataEntranceInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * 获取默认数据
         */
        fun defaultData(): TravelDataEntranceInfo {
            // Placeholder card with "-" values and no badge or festival image.
            return TravelDataEntranceInfo(
                    "总里程",
                    "-",
                    "消耗卡路里",
                    "-",
                    "kg",
                    null,
                    "",
                    "",
                    null
            )
        }
    }
}

/**
 * Serializes the receiver to JSON and parses it back as T; because T is reified, the TypeToken
 * captures the full type, including generic arguments, at each call site. A null receiver, or any
 * exception during the conversion, gives null.
 */
inline fun <reified T> Any?.toDataClass(): T? {
    if (this == null) return null

    return try {
        val gson = Gson()
        val json = gson.toJson(this)
        val result = gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        return result
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
