/*
 * Holds the background style of the fall red packet dialog (gradient end colors, a solid color and
 * an image) and carries it through a Parcel. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them. isGradient and isHorizontal turn the integer type codes
 * into booleans.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

import android.os.Parcel
import android.os.Parcelable

data class StyleBean(
    /**
     * backgroundType:
     * 1:线性渐变
     * 其他：纯色
     */
    var backgroundStart:String? = null,
    var backgroundEnd:String? = null,
    var backgroundPure:String? = null,
    var backgroundType:Int=0,

    /**
     * linearDirection 线性渐变颜色变化方向：
     * 1：水平方向
     * 其他：非水平方向
     */
    var linearDirection:Int = 0,
    var backgroundImage:String? = null
): Parcelable {

    /**
     * The reads must match writeToParcel one for one (three strings, two ints, one string).
     * Reordering either side shifts values into the wrong fields without any error.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(backgroundStart)
        writeString(backgroundEnd)
        writeString(backgroundPure)
        writeInt(backgroundType)
        writeInt(linearDirection)
        writeString(backgroundImage)
    }

    /**
     * 描述此可打包实例中包含的特殊对象种类。
     * @return 一个位掩码，指示此类的对象的封送表示中存在哪些特殊对象类型。
     */
    override fun describeContents() = 0

    /**
     * Only backgroundType 1 counts as a gradient. Every other value, including the default 0,
     * means a solid color.
     */
    fun isGradient():Boolean = backgroundType == 1

    /**
     * Only linearDirection 1 is horizontal, so the default 0 reads as non-horizontal.
     */
    fun isHorizontal():Boolean = linearDirection == 1

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StyleBean> = object : Parcelable.Creator<StyleBean> {
            override fun createFromParcel(source: Parcel): StyleBean = StyleBean(source)
            override fun newArray(size: Int): Array<StyleBean?> = arrayOfNulls(size)
        }
    }

}
