package com.cytavel.routerprotocol.service.ebike.ubt

import java.util.HashMap

/**
 * Process-wide defaults for the ride tracking fields. Each block below falls back to these when
 * the caller's map is null or lacks the key.
 */
object MopedUbtManager {

    var subBusinessType = "0"
    var zoneId: String? = null
    var pageEntry: String? = null
    var bikeType: String? = null
    var bikeNo: String? = null
    var rideGuid: String? = null
    var bikingmode: String? = "0" // 蓝牙骑行：0 手动骑行：1公共参数
    var selectedbikemode: String? = "1"//选择的骑行模式：1标准 2经济 3语音公共参数
    var bluetooth_status:Int? =0// 0 未打开 1打开公共参数
    var utmSource: String? = "normal"//默认"normal"公共参数
    var orderType: String?= "1"//骑行类型 1是自驾公共参数

    /**
     * The returned block reads both the map and these fields only when it runs, not when it is
     * fetched, so later changes to either are picked up.
     */
    fun fetchBaseInfoPageBlock(mopedUbtCommonInfo: HashMap<String, String>?): (EBikePageViewEvent) -> Unit {
        return {
            // A key present in the map always wins, because its values are non-null. The four
            // fetch methods differ only in event type, so edits must be mirrored in each.
            it.putSubBizType(mopedUbtCommonInfo?.get(SUB_BUSINESS_TYPE) ?: subBusinessType)
            it.putZoneId(mopedUbtCommonInfo?.get(ZONE_ID) ?: zoneId)
            it.putPageEntry(mopedUbtCommonInfo?.get(PAGE_ENTRY) ?: pageEntry)
            it.putBusinessInfo("biketype", mopedUbtCommonInfo?.get(BIKE_TYPE) ?: bikeType)
            it.putBusinessInfo("bike_no", mopedUbtCommonInfo?.get(BIKE_NO) ?: bikeNo)
            it.putBusinessInfo("order_id", mopedUbtCommonInfo?.get(RIDE_GUID) ?: rideGuid)
        }
    }

    fun fetchBaseInfoPageOutBlock(mopedUbtCommonInfo: HashMap<String, String>?): (EBikePageViewOutEvent) -> Unit {
        return {
            it.putSubBizType(mopedUbtCommonInfo?.get(SUB_BUSINESS_TYPE) ?: subBusinessType)
            it.putZoneId(mopedUbtCommonInfo?.get(ZONE_ID) ?: zoneId)
            it.putPageEntry(mopedUbtCommonInfo?.get(PAGE_ENTRY) ?: pageEntry)
            it.putBusinessInfo("biketype", mopedUbtCommonInfo?.get(BIKE_TYPE) ?: bikeType)
            it.putBusinessInfo("bike_no", mopedUbtCommonInfo?.get(BIKE_NO) ?: bikeNo)
            it.putBusinessInfo("order_id", mopedUbtCommonInfo?.get(RIDE_GUID) ?: rideGuid)
        }
    }

    fun fetchBaseInfoExposeBlock(mopedUbtCommonInfo: HashMap<String, String>?): (EBikeExposeEvent) -> Unit {
        return {
            it.putSubBizType(mopedUbtCommonInfo?.get(SUB_BUSINESS_TYPE) ?: subBusinessType)
            it.putZoneId(mopedUbtCommonInfo?.get(ZONE_ID) ?: zoneId)
            it.putPageEntry(mopedUbtCommonInfo?.get(PAGE_ENTRY) ?: pageEntry)
            it.putBusinessInfo("biketype", mopedUbtCommonInfo?.get(BIKE_TYPE) ?: bikeType)
            it.putBusinessInfo("bike_no", mopedUbtCommonInfo?.get(BIKE_NO) ?: bikeNo)
            it.putBusinessInfo("order_id", mopedUbtCommonInfo?.get(RIDE_GUID) ?: rideGuid)
        }
    }

    fun fetchBaseInfoClickBlock(mopedUbtCommonInfo: HashMap<String, String>?): (EBikeCustomButtonClickEvent) -> Unit {
        return {
            it.putSubBizType(mopedUbtCommonInfo?.get(SUB_BUSINESS_TYPE) ?: subBusinessType)
            it.putZoneId(mopedUbtCommonInfo?.get(ZONE_ID) ?: zoneId)
            it.putPageEntry(mopedUbtCommonInfo?.get(PAGE_ENTRY) ?: pageEntry)
            it.putBusinessInfo("biketype", mopedUbtCommonInfo?.get(BIKE_TYPE) ?: bikeType)
            it.putBusinessInfo("bike_no", mopedUbtCommonInfo?.get(BIKE_NO) ?: bikeNo)
            it.putBusinessInfo("order_id", mopedUbtCommonInfo?.get(RIDE_GUID) ?: rideGuid)
        }
    }

}
