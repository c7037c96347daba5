/*
 * Holds the result of matching a POI against the configured areas: whether the city is open,
 * whether the point lies inside an area, the matched areas and the POI itself. It can be parcelled
 * to pass between components. The booleans go out as 1 or 0 ints, and the area set as a presence
 * flag, a size and each AreaInfoModel written inline. The POI goes out as a Serializable, and
 * createFromParcel reads the same sequence back.
 */
package com.cytavel.mapeco.main.data

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import java.io.Serializable

data class AreaPoiInfoModel(
        /**
         * 是否在开放运营城市
         */
        var isOpenCity: Boolean = true,
        /**
         * 是否在关联区域内的
         */
        var isInArea: Boolean = false,
        /**
         * 在开放区域时， 关联的区域信息
         * 注意后期若业务需求类型不止单车，需要根据类型进行排序
         * 目前区域配置表还没做业务类型的区分
         */
        var areaInfoModelSet: Set<AreaInfoModel>? = null,
        /**
         * 关联的poi信息
         */
        var vehiclePoi: VehiclePoi? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isOpenCity) 1 else 0)
        parcel.writeInt(if (isInArea) 1 else 0)
        // The presence flag lets a null set and an empty set come back as different values: null
        // writes only 0, while empty writes 1 and then a size of 0.
        if (null == areaInfoModelSet) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(areaInfoModelSet!!.size)
            areaInfoModelSet?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeSerializable(vehiclePoi as Serializable?)

    }

    companion object CREATOR : Parcelable.Creator<AreaPoiInfoModel> {
        override fun createFromParcel(parcel: Parcel): AreaPoiInfoModel {
            var isOpenCity: Boolean
            var isInArea: Boolean
            var areaInfoModelSet: Set<AreaInfoModel>? = null
            var vehiclePoi: VehiclePoi?
            //读取数据是需要按照写入时的顺序进行读取
            isOpenCity = parcel.readInt() != 0
            isInArea = parcel.readInt() != 0
            // Each area is rebuilt with AreaInfoModel.CREATOR because it was written inline.
            // mutableSetOf keeps the areas in the order they were read.
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                areaInfoModelSet = mutableSetOf<AreaInfoModel>()
                repeat(size) {
                    AreaInfoModel.CREATOR.createFromParcel(parcel)?.run {
                        areaInfoModelSet.add(this)
                    }
                }
            }
            vehiclePoi = parcel.readSerializable() as VehiclePoi?

            return AreaPoiInfoModel(isOpenCity, isInArea, areaInfoModelSet, vehiclePoi)
        }

        override fun newArray(size: Int): Array<out AreaPoiInfoModel?> {
            return arrayOfNulls(size)
        }

    }

}
