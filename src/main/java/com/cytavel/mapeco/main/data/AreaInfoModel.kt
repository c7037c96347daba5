/*
 * Describes one map area with its names, city, fence reference, boundary points and centre, and
 * flattens it into a Parcel and back. writeToParcel writes nine strings, then a point count, then
 * each point, then the centre. CREATOR.createFromParcel reads them back in that same order, so any
 * field that is added or moved must change on both sides together. The centre goes through
 * LatLngModel's own writer and CREATOR, and AreaPoiInfoModel nests this model in its parcel the
 * same way.
 */
package com.cytavel.mapeco.main.data

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

data class AreaInfoModel(
        /**
         * 区域guid
         */
        var areaGuid: String = "",
        /**
         * 区域名称
         */
        var areaName: String = "",
        /**
         * 区域名称简写
         */
        var areaSpelling: String = "",
        /**
         * 区域弹窗格式化地址
         */
        var bubbleFormatAddr: String = "",
        /**
         * 区域城市编码
         */
        var cityCode: String = "",
        /**
         * 区域城市名称
         */
        var cityName: String = "",
        /**
         * 区域名称简码
         */
        var citySpelling: String = "",
        /***
         * 区域信息
         */
        var areaInfo: String = "",
        /**
         * 对于的区域cloud graphId 的guid
         */
        var geoFenceRefId: String = "",
        /**
         * 区域坐标列表
         */
        var areaLatLngList: List<VehicleLatLng> = emptyList(),
        /**
         * 区域中点
         */
        var center: LatLngModel = LatLngModel()
) : Parcelable {
    /**
     * Returns 0 because no file descriptors or other special contents are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(areaGuid)
        parcel.writeString(areaName)
        parcel.writeString(areaSpelling)
        parcel.writeString(bubbleFormatAddr)
        parcel.writeString(cityCode)
        parcel.writeString(cityName)
        parcel.writeString(citySpelling)
        parcel.writeString(areaInfo)
        parcel.writeString(geoFenceRefId)
        // The count goes ahead of the points so the reader knows how many to read back; an empty
        // list writes only 0.
        parcel.writeInt(areaLatLngList.size)
        areaLatLngList.forEach {
            parcel.writeParcelable(it, flags)
        }
        // The centre is written inline without a class name, which is why the reader calls
        // LatLngModel.CREATOR directly instead of readParcelable.
        center.writeToParcel(parcel, flags)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when it unparcels this type.
     */
    companion object CREATOR : Parcelable.Creator<AreaInfoModel> {
        override fun createFromParcel(parcel: Parcel): AreaInfoModel {
            parcel.run {
                val areaGuid = readString()
                val areaName = readString()
                val areaSpelling = readString()
                val bubbleFormatAddr = readString()
                val cityCode = readString()
                val cityName = readString()
                val citySpelling = readString()
                val areaInfo = readString()
                val geoFenceRefId = readString()
                val areaLatLngListSize = readInt()
                val areaLatLngList = mutableListOf<VehicleLatLng>()
                repeat(areaLatLngListSize) {
                    // A point that reads back as null is skipped, so the rebuilt list can be
                    // shorter than the count that was written.
                    readParcelable<VehicleLatLng>(AreaInfoModel::class.java.classLoader)?.run {
                        areaLatLngList.add(this)
                    }
                }
                val center = LatLngModel.CREATOR.createFromParcel(parcel)
                return AreaInfoModel(
                        areaGuid,
                        areaName,
                        areaSpelling,
                        bubbleFormatAddr,
                        cityCode,
                        cityName,
                        citySpelling,
                        areaInfo,
                        geoFenceRefId,
                        areaLatLngList,
                        center)
            }
        }

        override fun newArray(size: Int): Array<out AreaInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
