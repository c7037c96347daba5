package com.cytavel.routerprotocol.service.ebike.ubt

import java.util.HashMap

val PAGE_ENTRY = "page_entry" // 页面入口参数

val SUB_BUSINESS_TYPE = "sub_business_type" // 二级类型

val ZONE_ID = "zone_id"

val BIKE_TYPE = "bike_type"

val BIKE_NO = "bike_no"

val RIDE_GUID = "ride_guid"

val USER_GUID = "user_guid"


/**
 * Defaults are read from MopedUbtManager on every call, so callers pass only the fields that
 * differ from the current ride state.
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

    // Keys here are literals, not the constants above: bike type is sent as biketype and rideGuid
    // as order_id.
    putBusinessInfo("biketype",bikeType)
    putBusinessInfo("bike_no",bikeNo)
    putBusinessInfo("order_id",rideGuid)
    putBusinessInfo("bikingmode",bikingmode)
    // These three always come from MopedUbtManager; no parameter can override them.
    putBusinessInfo("selectedbikemode",MopedUbtManager.selectedbikemode)
    putBusinessInfo("utm_source",MopedUbtManager.utmSource)
    putBusinessInfo("bluetooth_status",MopedUbtManager.bluetooth_status.toString())

    // Caller extras are merged after the fixed keys; a null map adds nothing.
    hashMap?.also {

        putAllBusinessInfo(it)
    }
    // Sent only after every field is set; moving this earlier would report the event without them.
    EBikeMobUbtUtil.onEvent(this)
}

/**
 * Same fields and order as buryClickEvent, for exposure events.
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
 * Same fields and order as buryClickEvent, for page views.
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
 * Same fields and order as buryClickEvent, for page exits.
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
