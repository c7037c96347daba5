/*
 * One place result as mutable text fields, each nullable but starting as an empty string rather
 * than null.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

/**
 * Location, distance, weight and importance are held as strings, so any caller needing numbers
 * must parse them.
 */
data class PoiData(
    var id:String? = "",
    var parent:String? = "",
    var childType:String? = "",
    var name:String? = "",
    var type:String? = "",
    var typeCode:String? = "",
    var bizType:String? = "",
    var address:String? = "",
    var location:String? = "",
    var tel:String? = "",
    var cityCode:String? = "",
    var cityName:String? = "",
    var adCode:String? = "",
    var adName:String? = "",
    var importance:String? = "",
    var shopId:String? = "",
    var shopInfo:String? = "",
    var poiWeight:String? = "",
    var distance:String? = "",
    var pname:String? = ""
)
