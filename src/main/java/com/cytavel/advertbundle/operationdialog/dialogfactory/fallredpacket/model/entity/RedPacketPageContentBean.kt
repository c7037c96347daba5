/*
 * Holds the text, colors, nested styles and after-receive behavior for a red packet popup page,
 * and lets it be passed between Android components as a Parcel. writeToParcel writes every field
 * in declaration order. The Parcel constructor, reached through CREATOR, reads them back in that
 * same order. Nested StyleBean values go through writeParcelable and readParcelable. isCloseDialog
 * turns afterReceiveAction into a yes/no answer.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

import android.os.Parcel
import android.os.Parcelable

data class RedPacketPageContentBean(
    var title:String? = null,  //文案
    var titleColor:String? = null,
    var subtitle:String? = null, //副标题
    var subtitleColor: String? = null,
    var popupBgInfo:StyleBean? = null,  //页面弹窗背景样式
    val operationStyle:StyleBean? = null,

    var showTemporary:Boolean = false,   //是否显示我在想想
    var temporaryBtn:String? = null,//我在想想按钮文案
    var temporaryBtnColor:String? = null,//我在想想 文本
    var temporBtnStyle:StyleBean? = null, //我在想想 按钮样式

    var afterCloseText:String? = null, //点击我在想想后的文案展示
    var afterCloseTextColor:String? = null,//点击我在想想后的文案展示 文案颜色
    var afterCloseBtnBg: StyleBean? = null, //点击我在想想后的文案展示 背景

    var receiveBtn:String? = null,//领取按钮文案
    var receiveBtnColor:String? = null,//领取按钮 文案颜色
    var receiveBtnStyle:StyleBean? = null,//领取按钮 按钮背景样式

    var afterBtnText:String? = null,//我在想想后， 按钮文字
    var afterBtnColor:String? = null,//我在想想后， 按钮文字颜色
    var afterBtnBg:StyleBean? = null,//我在想想后， 按钮背景

    var afterReceiveAction:String? = null,//领取后按钮点击，行为， 1：无操作，关闭弹窗 2：跳转至活动页
    var afterAppLink:String? = null,//领取后， 跳转活动页链接
    var tianjianghongbaoImg:String? = null      //天降红包弹窗中的 红包样式
):Parcelable{
    /**
     * The read order must match writeToParcel exactly, because Parcel keeps no field names. Adding
     * or reordering a property means changing both places, or later fields will be read from the
     * wrong slots.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable(StyleBean::class.java.classLoader),
        source.readParcelable(StyleBean::class.java.classLoader),
        source.readInt() == 1,
        source.readString(),
        source.readString(),
        source.readParcelable(StyleBean::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readParcelable(StyleBean::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readParcelable(StyleBean::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readParcelable(StyleBean::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    /**
     * Nested StyleBean fields are written with flag 0 rather than the incoming flags, and a null
     * style is written as null so the matching readParcelable returns null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(titleColor)
        dest.writeString(subtitle)
        dest.writeString(subtitleColor)
        dest.writeParcelable(popupBgInfo, 0)
        dest.writeParcelable(operationStyle, 0)
        dest.writeInt(if (showTemporary) 1 else 0)
        dest.writeString(temporaryBtn)
        dest.writeString(temporaryBtnColor)
        dest.writeParcelable(temporBtnStyle, 0)
        dest.writeString(afterCloseText)
        dest.writeString(afterCloseTextColor)
        dest.writeParcelable(afterCloseBtnBg, 0)
        dest.writeString(receiveBtn)
        dest.writeString(receiveBtnColor)
        dest.writeParcelable(receiveBtnStyle, 0)
        dest.writeString(afterBtnText)
        dest.writeString(afterBtnColor)
        dest.writeParcelable(afterBtnBg, 0)
        dest.writeString(afterReceiveAction)
        dest.writeString(afterAppLink)
        dest.writeString(tianjianghongbaoImg)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RedPacketPageContentBean> =
            object : Parcelable.Creator<RedPacketPageContentBean> {
                override fun createFromParcel(source: Parcel): RedPacketPageContentBean =
                    RedPacketPageContentBean(source)


                // Returns an array of nulls that the caller fills in.
                override fun newArray(size: Int): Array<RedPacketPageContentBean?> =
                    arrayOfNulls(size)

            }
    }

    /**
     * Returns true only for the exact string "1". A null value, "2", or any other value returns
     * false.
     */
    fun isCloseDialog():Boolean{
        return afterReceiveAction == "1"
    }
}
