/*
 * Holds the user's birth, nickname and create-time strings plus one chosen almanac event.
 * initFestivalType selects the event from a scene string and copies the matching user date into
 * festivalTime, so the user fields must be set before it is called. The Parcel constructor reads
 * the six fields back in the same order that writeToParcel writes them.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * @description 黄历节日优先级数据model
 */
data class HBFestivalModel(
    var usr_pub_birth: String? = null,          //用户信息-生日
    var usr_pub_nick_name: String? = null,      //用户信息-订单昵称
    var usr_pub_create_time: String? = null,    //用户信息-相识时间
    var festivalType: String? = null,           //黄历事件类型
    var festivalPriority: Int? = null,          //黄历事件优先级
    var festivalTime: String? = null            //对应黄历事件的时间：生日日期/相识时间
):Parcelable{
    /**
     * Priority is read with readValue, so a null priority written by writeValue comes back as null
     * rather than a number.
     */
    constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readString())


    /**
     * 初始化节日类型
     * @param dynamicElementScene 动态元素场景
     */
    fun initFestivalType(dynamicElementScene: String?){
        // A null or empty scene returns at once and leaves every field unchanged.
        if (dynamicElementScene.isNullOrEmpty()) {
            return
        }
        // Reset before matching. An unknown scene ends with type null and priority -1, but
        // festivalTime keeps its old value.
        festivalType = null
        festivalPriority = -1
        when(dynamicElementScene) {
            FestivalType.BIRTHBLESSING -> {
                festivalType = FestivalType.BIRTHBLESSING
                // A value of 900 ranks birthdays above anniversaries, which get 800.
                festivalPriority = 900
                festivalTime = usr_pub_birth
            }
            FestivalType.ANNIVERSARYBLESSING -> {
                festivalType = FestivalType.ANNIVERSARYBLESSING
                festivalPriority = 800
                festivalTime = usr_pub_create_time
            }
        }
    }

    /** 黄历节日类型*/
    object FestivalType {
        const val BIRTHBLESSING = "birthBlessing"
        const val ANNIVERSARYBLESSING = "anniversaryBlessing"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(usr_pub_birth)
            writeString(usr_pub_nick_name)
            writeString(usr_pub_create_time)
            writeString(festivalType)
            writeValue(festivalPriority)
            writeString(festivalTime)
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<HBFestivalModel> {
        override fun createFromParcel(parcel: Parcel): HBFestivalModel {
            return HBFestivalModel(parcel)
        }

        override fun newArray(size: Int): Array<HBFestivalModel?> {
            return arrayOfNulls(size)
        }
    }
}
