/*
 * Holds the ride context that moped tracking events share and copies it onto page-view, page-out,
 * expose and click events. The mutable fields of MopedUbtManager act as process-wide defaults that
 * callers set before building events. The fetch*Block methods return lambdas that fill an event
 * from an optional map, falling back to those fields key by key. The bury* extensions fill an
 * event from named arguments that default to the same fields. They then add the mode, source and
 * Bluetooth fields, merge any extra map and hand the event to EBikeMobUbtUtil.onEvent.
 */
package com.cytavel.routerprotocol.service.ebike.ubt

import java.util.HashMap

/**
 * Single shared instance whose plain vars are read at event time, so a value set by one screen is
 * what every later event reads until something overwrites it.
 */
object MopedUbtManager {

    /**
     * Non-null, unlike the other context fields, so the fetch blocks never put a null sub business
     * type.
     */
    var subBusinessType = "0"
    var zoneId: String? = null
    var pageEntry: String? = null
    var bikeType: String? = null
    var bikeNo: String? = null
    var rideGuid: String? = null
    var bikingmode: String? = "0" // 蓝牙骑行：0 手动骑行：1公共参数
    var selectedbikemode: String? = "1"//选择的骑行模式：1标准 2经济 3语音公共参数
    /**
     * Holds 0 or 1 as an Int?; the bury functions send it through toString(), so a null here is
     * sent as the text "null".
     */
    var bluetooth_status:Int? =0// 0 未打开 1打开公共参数
    var utmSource: String? = "normal"//默认"normal"公共参数
    var orderType: String?= "1"//骑行类型 1是自驾公共参数

    /**
     * Lookups happen when the returned lambda runs, not when it is built, so later changes to the
     * singleton still show. Example: map {zone_id=12} with zoneId "7" gives 12, while a null map
     * or one lacking zone_id gives 7. Map keys differ from event keys: bike_type is written as
     * biketype and ride_guid as order_id.
     */
    fun fetchBaseInfoPageBlock(mopedUbtCommonInfo: HashMap<String, String>?): (EBikePageViewEvent) -> Unit {
        return {
            it.putSubBizType(mopedUbtCommonInfo?.get(SUB_BUSINESS_TYPE) ?: subBusinessType)
            it.putZoneId(mopedUbtCommonInfo?.get(ZONE_ID) ?: zoneId)
            it.putPageEntry(mopedUbtCommonInfo?.get(PAGE_ENTRY) ?: pageEntry)
            it.putBusinessInfo("biketype", mopedUbtCommonInfo?.get(BIKE_TYPE) ?: bikeType)
            it.putBusinessInfo("bike_no", mopedUbtCommonInfo?.get(BIKE_NO) ?: bikeNo)
            it.putBusinessInfo("order_id", mopedUbtCommonInfo?.get(RIDE_GUID) ?: rideGuid)
        }
    }

    /**
     * Same fields and fallbacks as fetchBaseInfoPageBlock, typed for EBikePageViewOutEvent. The
     * fetch blocks leave out bikingmode, selectedbikemode, utm_source and bluetooth_status, which
     * only the bury functions add.
     */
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

    /**
     * Same lookups as the page block, typed for EBikeExposeEvent.
     */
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

    /**
     * Same lookups as the page block, typed for EBikeCustomButtonClickEvent.
     */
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

/**
 * These are keys of the map passed to the fetch blocks, not the names written into events; a map
 * keyed "biketype" instead of BIKE_TYPE is not matched, so the field default is used.
 */
val PAGE_ENTRY = "page_entry" // 页面入口参数

val SUB_BUSINESS_TYPE = "sub_business_type" // 二级类型

val ZONE_ID = "zone_id"

val BIKE_TYPE = "bike_type"

val BIKE_NO = "bike_no"

val RIDE_GUID = "ride_guid"

val USER_GUID = "user_guid"


/**
 * Defaults are evaluated at each call, so omitted arguments take the singleton's current values.
 * Passing null explicitly puts null rather than falling back.
 */
fun EBikeCustomButtonClickEvent.buryClickEvent(
    subBusinessType :String ?= MopedUbtManager.subBusinessType,
    zoneId : String ?= MopedUbtManager.zoneId,
    bikeNo : String ?= MopedUbtManager.bikeNo,
    bikeType : String ?= MopedUbtManager.bikeType,
    rideGuid : String ?= MopedUbtManager.rideGuid,
    pageEntry : String ?= MopedUbtManager.pageEntry,
    bikingmode : String ?= MopedUbtManager.bikingmode,
    hashMap : HashMap<String,String> ?= null
){
    putSubBizType(subBusinessType)
    putZoneId(zoneId)
    putPageEntry(pageEntry)

    putBusinessInfo("biketype",bikeType)
    putBusinessInfo("bike_no",bikeNo)
    putBusinessInfo("order_id",rideGuid)
    putBusinessInfo("bikingmode",bikingmode)
    // These three have no parameters and always come from MopedUbtManager at call time.
    putBusinessInfo("selectedbikemode",MopedUbtManager.selectedbikemode)
    putBusinessInfo("utm_source",MopedUbtManager.utmSource)
    putBusinessInfo("bluetooth_status",MopedUbtManager.bluetooth_status.toString())

    // Extra entries are added after the fixed keys and before the event is sent.
    hashMap?.also {

        putAllBusinessInfo(it)
    }
    // Sending is the final step, so all fields must be set before this call.
    EBikeMobUbtUtil.onEvent(this)
}

/**
 * Same steps and defaults as buryClickEvent, for expose events.
 */
fun EBikeExposeEvent.buryExposeEvent(
    subBusinessType :String ?= MopedUbtManager.subBusinessType,
    zoneId : String ?= MopedUbtManager.zoneId,
    bikeNo : String ?= MopedUbtManager.bikeNo,
    bikeType : String ?= MopedUbtManager.bikeType,
    rideGuid : String ?= MopedUbtManager.rideGuid,
    pageEntry : String ?= MopedUbtManager.pageEntry,
    bikingmode : String ?= MopedUbtManager.bikingmode,
    hashMap : HashMap<String,String> ?= null
){
    putSubBizType(subBusinessType)
    putZoneId(zoneId)
    putPageEntry(pageEntry)

    putBusinessInfo("biketype",bikeType)
    putBusinessInfo("bike_no",bikeNo)
    putBusinessInfo("order_id",rideGuid)
    putBusinessInfo("bikingmode",bikingmode)
    putBusinessInfo("selectedbikemode",MopedUbtManager.selectedbikemode)
    putBusinessInfo("utm_source",MopedUbtManager.utmSource)
    putBusinessInfo("bluetooth_status",MopedUbtManager.bluetooth_status.toString())

    hashMap?.also {
        putAllBusinessInfo(it)
    }

    EBikeMobUbtUtil.onEvent(this)
}

/**
 * Same steps and defaults as buryClickEvent, for page-view events.
 */
fun EBikePageViewEvent.buryPageEvent(
    subBusinessType :String ?= MopedUbtManager.subBusinessType,
    zoneId : String ?= MopedUbtManager.zoneId,
    bikeNo : String ?= MopedUbtManager.bikeNo,
    bikeType : String ?= MopedUbtManager.bikeType,
    rideGuid : String ?= MopedUbtManager.rideGuid,
    pageEntry : String ?= MopedUbtManager.pageEntry,
    bikingmode : String ?= MopedUbtManager.bikingmode,
    hashMap : HashMap<String,String> ?= null
){
    putSubBizType(subBusinessType)
    putZoneId(zoneId)
    putPageEntry(pageEntry)

    putBusinessInfo("biketype",bikeType)
    putBusinessInfo("bike_no",bikeNo)
    putBusinessInfo("order_id",rideGuid)
    putBusinessInfo("bikingmode",bikingmode)
    putBusinessInfo("selectedbikemode",MopedUbtManager.selectedbikemode)
    putBusinessInfo("utm_source",MopedUbtManager.utmSource)
    putBusinessInfo("bluetooth_status",MopedUbtManager.bluetooth_status.toString())

    hashMap?.also {
        putAllBusinessInfo(it)
    }

    EBikeMobUbtUtil.onEvent(this)
}

/**
 * Same steps and defaults as buryClickEvent, for EBikePageViewOutEvent.
 */
fun EBikePageViewOutEvent.buryPageOutEvent(
    subBusinessType :String ?= MopedUbtManager.subBusinessType,
    zoneId : String ?= MopedUbtManager.zoneId,
    bikeNo : String ?= MopedUbtManager.bikeNo,
    bikeType : String ?= MopedUbtManager.bikeType,
    rideGuid : String ?= MopedUbtManager.rideGuid,
    pageEntry : String ?= MopedUbtManager.pageEntry,
    bikingmode : String ?= MopedUbtManager.bikingmode,
    hashMap : HashMap<String,String> ?= null
){
    putSubBizType(subBusinessType)
    putZoneId(zoneId)
    putPageEntry(pageEntry)

    putBusinessInfo("biketype",bikeType)
    putBusinessInfo("bike_no",bikeNo)
    putBusinessInfo("order_id",rideGuid)
    putBusinessInfo("bikingmode",bikingmode)
    putBusinessInfo("selectedbikemode",MopedUbtManager.selectedbikemode)
    putBusinessInfo("utm_source",MopedUbtManager.utmSource)
    putBusinessInfo("bluetooth_status",MopedUbtManager.bluetooth_status.toString())

    hashMap?.also {
        putAllBusinessInfo(it)
    }

    EBikeMobUbtUtil.onEvent(this)
}
