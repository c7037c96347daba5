/*
 * Holds the parameters of a navigation jump and flattens them into a Parcel by hand: type and
 * business-line codes, start and end POI names, coordinates and ids, flags for the bottom
 * default-navigation dialog, and intermediate POIs. writeToParcel and the CREATOR's
 * createFromParcel must stay in lockstep, writing and reading each field in the same sequence.
 * Booleans travel as 0/1 ints, and way points travel as a count followed by serialized entries.
 * Adding or reordering a property means changing both methods together.
 */
package com.cytavel.vehiclemap.component.navi.mode

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

import com.cytavel.vehiclemap.component.poi.VehiclePoi

@Keep
data class NaviRequest(
    /** 导航跳转类型 */
    var type: Int = 2,
    /** 业务线 */
    var businessLine: Int = 6,
    /** ubt上报业务线 */
    var ubtBusinessLine: Int = 2,
    /** 触发导航的控件类型 */
    var characterType: Int = 2,
    // UBT 业务线中其他业务透传数据
    var pageSource: String = "",
    /** 起点POI,中文名称 */
    var fromName: String = "",
    /** 起点POI,纬度 */
    var fromLat: Double = 0.0,
    /** 起点POI,经度 */
    var fromLng: Double = 0.0,
    /** 起点POI,id */
    var fromPoiId: String = "",
    /** 终点POI,中文名称 */
    var toName: String = "",
    /** 终点POI,纬度 */
    var toLat: Double = 0.0,
    /** 终点POI,经度 */
    var toLng: Double = 0.0,
    /** 终点POI,id */
    var toPoiId: String = "",
    /** 底部是否显示默认导航弹框 */
    var isShowDefaultNaviTipsDialog: Boolean = true,
    /** 底部默认导航是否选中 默认不勾选 */
    var isCheckedDefaultNavi: Boolean = false,
    /** 底部弹框是否显示 默认导航勾选按钮 */
    var isShowDefaultNaviCheckBox: Boolean = true,
    /** 底部弹框默认导航是否语音播报 */
    var isPlayDefaultNaviSound: Boolean = true,
    /** 路途点 */
    var wayPoints: List<VehiclePoi> = listOf()
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(type)
        out.writeInt(businessLine)
        out.writeInt(ubtBusinessLine)
        out.writeInt(characterType)
        out.writeString(pageSource)
        out.writeString(fromName)
        out.writeDouble(fromLat)
        out.writeDouble(fromLng)
        out.writeString(fromPoiId)
        out.writeString(toName)
        out.writeDouble(toLat)
        out.writeDouble(toLng)
        out.writeString(toPoiId)
        // Each flag is encoded as 1 for true and 0 for false, and the reader treats any nonzero
        // value as true.
        out.writeInt(if (isShowDefaultNaviTipsDialog) 1 else 0)
        out.writeInt(if (isCheckedDefaultNavi) 1 else 0)
        out.writeInt(if (isShowDefaultNaviCheckBox) 1 else 0)
        out.writeInt(if (isPlayDefaultNaviSound) 1 else 0)
        // The count goes before the entries so the reader knows how many serialized objects to
        // pull; for example, two POIs write 2 and then two entries.
        out.writeInt(wayPoints.size)
        wayPoints.forEach { out.writeSerializable(it) }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NaviRequest> = object : Parcelable.Creator<NaviRequest> {
            override fun createFromParcel(parcel: Parcel): NaviRequest {
                val type = parcel.readInt()
                val businessLine = parcel.readInt()
                val ubtBusinessLine = parcel.readInt()
                val characterType = parcel.readInt()
                // The !! holds because writeToParcel only writes non-null strings; a parcel from a
                // writer that put a null here would throw.
                val pageSource = parcel.readString()!!
                val fromName = parcel.readString()!!
                val fromLat = parcel.readDouble()
                val fromLng = parcel.readDouble()
                val fromPoiId = parcel.readString()!!
                val toName = parcel.readString()!!
                val toLat = parcel.readDouble()
                val toLng = parcel.readDouble()
                val toPoiId = parcel.readString()!!
                val isShowDefaultNaviTipsDialog = parcel.readInt() != 0
                val isCheckedDefaultNavi = parcel.readInt() != 0
                val isShowDefaultNaviCheckBox = parcel.readInt() != 0
                val isPlayDefaultNaviSound = parcel.readInt() != 0
                val list = mutableListOf<VehiclePoi>()
                (0 until parcel.readInt()).forEach {
                    list.add(parcel.readSerializable() as VehiclePoi)
                }
                // The arguments are positional and must follow the primary constructor's property
                // order.
                return NaviRequest(
                    type, businessLine, ubtBusinessLine, characterType, pageSource, fromName, fromLat,
                    fromLng, fromPoiId, toName, toLat, toLng, toPoiId, isShowDefaultNaviTipsDialog,
                    isCheckedDefaultNavi, isShowDefaultNaviCheckBox, isPlayDefaultNaviSound, list
                )
            }

            override fun newArray(size: Int): Array<NaviRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
