/*
 * Describes a driver order with its passenger orders and their sequence, plus scheduling and relay
 * settings, and moves it between a Parcel and memory. The CREATOR companion reads five strings,
 * the order type, a counted map and a counted list, in exactly the order writeToParcel writes
 * them. It hands each passenger entry to that model's own creator. Only the constructor fields
 * travel, so instantType, the relay fields and syncGDNavigationRoute come back at their initial
 * values. deepCopy overwrites this instance from another and rebuilds the nested map and list with
 * new objects.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * @Description 订单信息模型
 * @param driverOrderId 司机订单号
 * @param driverUserId 司机账号
 * @param bizType 业务类型
 * @param subBizType 子业务类型
 * @param plateNumber 车牌号
 * @param driverOrderType 司机订单类型
 * @param paxOrderMap 乘客订单信息，以订单号为键
 * @param paxOrderSequence 乘客订单顺序
 */

data class HLVehicleOrderInfoModel(
    var driverOrderId: String = "",
    var driverUserId: String = "",
    var bizType: String = "1",
    var subBizType : String = "1",
    var plateNumber: String = "",
    var driverOrderType: Int = 1,
    var paxOrderMap: Map<String, HLVehiclePaxOrderInfoModel> = mapOf(),
    var paxOrderSequence: List<HLVehiclePaxOrderSequenceModel> = listOf()
) : Parcelable {

    /**
     * Because the companion is itself named CREATOR, Kotlin emits a static field of that name,
     * which is where Android looks for the creator.
     */
    companion object CREATOR : Parcelable.Creator<HLVehicleOrderInfoModel> {
        override fun createFromParcel(parcel: Parcel): HLVehicleOrderInfoModel {
            // The !! makes a null string in the parcel throw instead of producing a model. The
            // five string properties are non-null, so writeToParcel always writes a value for
            // each.
            val driverOrderId = parcel.readString()!!
            val driverUserId = parcel.readString()!!
            val bizType = parcel.readString()!!
            val subBizType = parcel.readString()!!
            val plateNumber = parcel.readString()!!
            val driverOrderType = parcel.readInt()

            // 解析 paxOrderMap
            val paxOderMapSize = parcel.readInt()
            // The int read just before is the entry count written by writeToParcel. Each entry is
            // a key string followed by the passenger model's own fields. A count of 0 gives an
            // empty map, and a repeated key keeps the last value read.
            val paxOrderMap = mutableMapOf<String, HLVehiclePaxOrderInfoModel>().apply {
                repeat(paxOderMapSize) {
                    val key = parcel.readString()!!
                    val value = HLVehiclePaxOrderInfoModel.CREATOR.createFromParcel(parcel)
                    put(key, value)
                }
            }

            // 解析 paxOrderSequence
            val paxOderSequenceSize = parcel.readInt()
            // Uses the same count-then-items layout, but the items carry no key. Their order in
            // the parcel becomes the list order.
            val paxOrderSequence = mutableListOf<HLVehiclePaxOrderSequenceModel>().apply {
                repeat(paxOderSequenceSize) {
                    val value = HLVehiclePaxOrderSequenceModel.CREATOR.createFromParcel(parcel)
                    add(value)
                }
            }

            // Properties declared in the class body are not passed here, so they keep their
            // initial values, such as instantType 1, an empty relayMainOrderId and a waypoint at
            // 0.0, 0.0.
            return HLVehicleOrderInfoModel(
                driverOrderId,
                driverUserId,
                bizType,
                subBizType,
                plateNumber,
                driverOrderType,
                paxOrderMap,
                paxOrderSequence
            )
        }

        override fun newArray(size: Int): Array<HLVehicleOrderInfoModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 订单即时或预约类型
     */
    var instantType: Int = 1

    // 接力订单主订单id
    var relayMainOrderId: String = ""

    // 接力订单类型
    var relayOrderType: Int = 0

    // 是否同步高德导航路线
    var syncGDNavigationRoute: Boolean = false

    // 接力订单等待的经纬度
    var relayOrderWaypoint: VehicleLatLng = VehicleLatLng(0.0,0.0)


    /**
     * Copies the other model's values into this one, so existing references to this instance see
     * the change. Nothing happens when the two are equal under equals. Scalar fields are assigned
     * directly. The waypoint's lat and lng are written into this instance's own waypoint object.
     * The map and list are rebuilt from fresh objects only when they differ, so later changes to
     * the source's nested models do not reach this instance.
     */
    fun deepCopy(hlVehicleOrderInfoModel: HLVehicleOrderInfoModel) {
        if (this != hlVehicleOrderInfoModel) {
            driverOrderId = hlVehicleOrderInfoModel.driverOrderId
            driverUserId = hlVehicleOrderInfoModel.driverUserId
            bizType = hlVehicleOrderInfoModel.bizType
            subBizType = hlVehicleOrderInfoModel.subBizType
            plateNumber = hlVehicleOrderInfoModel.plateNumber
            driverOrderType = hlVehicleOrderInfoModel.driverOrderType
            instantType = hlVehicleOrderInfoModel.instantType
            relayOrderType = hlVehicleOrderInfoModel.relayOrderType
            relayMainOrderId = hlVehicleOrderInfoModel.relayMainOrderId
            syncGDNavigationRoute = hlVehicleOrderInfoModel.syncGDNavigationRoute
            relayOrderWaypoint.lat = hlVehicleOrderInfoModel.relayOrderWaypoint.lat
            relayOrderWaypoint.lng = hlVehicleOrderInfoModel.relayOrderWaypoint.lng

            if (paxOrderMap != hlVehicleOrderInfoModel.paxOrderMap) {
                val map = mutableListOf<HLVehiclePaxOrderInfoModel>()
                hlVehicleOrderInfoModel.paxOrderMap.forEach {
                    // Only the fields assigned below are carried over. Any other field of the new
                    // passenger model keeps its default.
                    val hlVehiclePaxOrderInfoModel = HLVehiclePaxOrderInfoModel()
                    hlVehiclePaxOrderInfoModel.orderId = it.value.orderId
                    hlVehiclePaxOrderInfoModel.userId = it.value.userId
                    hlVehiclePaxOrderInfoModel.orderStatus = it.value.orderStatus
                    hlVehiclePaxOrderInfoModel.startLatLng.lat = it.value.startLatLng.lat
                    hlVehiclePaxOrderInfoModel.startLatLng.lng = it.value.startLatLng.lng
                    hlVehiclePaxOrderInfoModel.endLatLng.lat = it.value.endLatLng.lat
                    hlVehiclePaxOrderInfoModel.endLatLng.lng = it.value.endLatLng.lng
                    hlVehiclePaxOrderInfoModel.startPOIId = it.value.startPOIId
                    hlVehiclePaxOrderInfoModel.endPOIId = it.value.endPOIId
                    hlVehiclePaxOrderInfoModel.startName = it.value.startName
                    hlVehiclePaxOrderInfoModel.endName = it.value.endName
                    map.add(hlVehiclePaxOrderInfoModel)
                }
                // The new map is keyed by each copy's orderId, not by the source map's keys.
                // Entries with the same orderId collapse to the last one, so two passengers with
                // orderId "A" leave a single entry.
                paxOrderMap = map.associateBy { it.orderId }
            }

            if (paxOrderSequence != hlVehicleOrderInfoModel.paxOrderSequence) {
                val list = mutableListOf<HLVehiclePaxOrderSequenceModel>()
                hlVehicleOrderInfoModel.paxOrderSequence.forEach {
                    // Each sequence entry is copied by its paxOrderId and sequenceType into a new
                    // object, so the rebuilt list shares no entries with the source.
                    val hlVehiclePaxOrderSequenceModel = HLVehiclePaxOrderSequenceModel()
                    hlVehiclePaxOrderSequenceModel.paxOrderId = it.paxOrderId
                    hlVehiclePaxOrderSequenceModel.sequenceType = it.sequenceType
                    list.add(hlVehiclePaxOrderSequenceModel)
                }
                paxOrderSequence = list
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares every constructor field and also the body fields instantType, the relay settings,
     * the sync flag and the waypoint. A data class's generated equals would leave the body fields
     * out. deepCopy uses this result to decide whether to copy at all.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HLVehicleOrderInfoModel

        if (driverOrderId != other.driverOrderId) return false
        if (driverUserId != other.driverUserId) return false
        if (bizType != other.bizType) return false
        if (subBizType != other.subBizType) return false
        if (plateNumber != other.plateNumber) return false
        if (driverOrderType != other.driverOrderType) return false
        if (paxOrderMap != other.paxOrderMap) return false
        if (paxOrderSequence != other.paxOrderSequence) return false

        if (instantType != other.instantType) return false
        if (relayMainOrderId != other.relayMainOrderId) return false
        if (relayOrderType != other.relayOrderType) return false
        if (syncGDNavigationRoute != other.syncGDNavigationRoute) return false
        if (relayOrderWaypoint != other.relayOrderWaypoint) return false
        return true
    }

    override fun hashCode(): Int {
        // Multiplies each term except the last by 31 and sums the results. It uses the same fields
        // as equals, so equal models always get equal hashes.
        return driverOrderId.hashCode() * 31 + driverUserId.hashCode() * 31 + bizType.hashCode() * 31 +
            subBizType.hashCode() * 31 + (plateNumber.hashCode() * 31 + driverOrderType * 31) +
            paxOrderMap.hashCode() * 31 + instantType * 31 + relayMainOrderId.hashCode() * 31 +
            relayOrderType * 31 + syncGDNavigationRoute.hashCode() * 31 +
            relayOrderWaypoint.hashCode() * 31 + paxOrderSequence.hashCode()
    }

    override fun toString(): String {
        // Only the constructor fields appear in this text; the body fields such as instantType and
        // the relay settings are not shown.
        return "HLVehicleOrderInfoModel(driverOrderId=$driverOrderId, driverUserId=$driverUserId, bizType=$bizType, subBizType=$subBizType, plateNumber=$plateNumber, driverOrderType=$driverOrderType, paxOrderMap=$paxOrderMap, paxOrderSequence=$paxOrderSequence)"
    }

    /**
     * Writes the layout that CREATOR reads: five strings, the order type, the map size, then a key
     * and passenger model per entry, then the list size and each sequence model. Body fields are
     * not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(driverOrderId)
        parcel.writeString(driverUserId)
        parcel.writeString(bizType)
        parcel.writeString(subBizType)
        parcel.writeString(plateNumber)
        parcel.writeInt(driverOrderType)
        // The count goes first so the reader knows how many key and value pairs follow.
        parcel.writeInt(paxOrderMap.size)
        paxOrderMap.forEach {
            parcel.writeString(it.key)
            it.value.writeToParcel(parcel, flags)
        }
        parcel.writeInt(paxOrderSequence.size)
        paxOrderSequence.forEach {
            it.writeToParcel(parcel, flags)
        }
    }
}
