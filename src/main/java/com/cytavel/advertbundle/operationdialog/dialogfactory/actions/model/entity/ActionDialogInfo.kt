/*
 * Holds one activity dialog entry and lets it travel between Android components as a Parcelable.
 * writeToParcel flattens the eight fields, and the Parcel constructor, reached through CREATOR,
 * rebuilds them.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ActionDialogInfo(
        var activityCode: String? = null,
        var title: String? = null,        //标题
        var activityStatus: Int = 0,    //是否可领取 0 不可领 1 可领
        var activityUrl: String? = null,  //跳转地址
        var startTime: String? = null,    //开始时间
        var endTime: String? = null,      //结束时间
        var fatigueTime: Int = 0,         //疲劳度设置（单个用户）活动开始至活动结束下降次数（活动平台推送接口）
        var pageType: Int = 0             //页面样式 默认为 没有图片样式 1 为全屏样式
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them (string, string, int,
     * string, string, string, int, int). Changing one side without the other shifts every later
     * value.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(activityCode)
        writeString(title)
        writeInt(activityStatus)
        writeString(activityUrl)
        writeString(startTime)
        writeString(endTime)
        writeInt(fatigueTime)
        writeInt(pageType)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android framework looks
         * it up when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ActionDialogInfo> = object : Parcelable.Creator<ActionDialogInfo> {
            override fun createFromParcel(source: Parcel): ActionDialogInfo = ActionDialogInfo(source)
            override fun newArray(size: Int): Array<ActionDialogInfo?> = arrayOfNulls(size)
        }
    }
}
