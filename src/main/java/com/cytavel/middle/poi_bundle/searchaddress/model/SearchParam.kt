/*
 * Holds the settings of an address search and converts them to and from a flat map keyed by the
 * companion's string constants. toMap writes all sixteen fields. fromMap reads each key back with
 * a safe cast, so a missing key or a value of the wrong runtime type falls back to a default
 * instead of throwing. A map produced by toMap therefore rebuilds the same field values through
 * fromMap.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

class SearchParam {
    var searchType = -1
    var sourceType = -1 //页面来源
    var sceneType = 1//搜索场景
    var businessType: Int = 0//业务类型
    var curAddress: String = ""//当前的地址
    var jumpCitySearch: Int = 0//点击返回城市搜索
    var inputEditFocus: Int = 0//输入框是否自动获取焦点
    var needLocation: Int = 0//是否允许定位
    var routeUrl: String = ""//页面和栈路径
    var defCityCode: String = ""//默认城市码
    var defCityName: String = ""//默认城市名称
    var lon: Double = 0.0//搜索的中心经度
    var lat: Double = 0.0//搜索的中心纬度
    var ubtSituation: Int = 0
    var bizType: Int = 0
    var fillInEdit: Int = 0

    /**
     * Every field is stored under its key constant, so the map always has sixteen entries. Values
     * keep their Kotlin types (Int, String, Double), which are exactly the types the casts in
     * fromMap expect.
     */
    fun toMap() = mapOf<String, Any>(
        keySearchType to searchType,
        keySourceType to sourceType,
        keySceneType to sceneType,
        keyBusinessType to businessType,
        keyCurAddress to curAddress,
        keyJumpCitySearch to jumpCitySearch,
        keyInputEditFocus to inputEditFocus,
        keyNeedLocation to needLocation,
        keyRouteUrl to routeUrl,
        keyDefCityCode to defCityCode,
        keyLon to lon,
        keyLat to lat,
        keyUbtSituation to ubtSituation,
        keyBizType to bizType,
        keyFillInEdit to fillInEdit,
        keyDefCityName to defCityName
    )

    /**
     * These key names are shared by toMap and fromMap. Changing one changes the map format, and a
     * map built with the old name would read back that field as its default.
     */
    companion object {
        const val keySearchType = "searchType"
        const val keySourceType = "sourceType"
        const val keySceneType = "sceneType"
        const val keyBusinessType = "businessType"
        const val keyCurAddress = "curAddress"
        const val keyJumpCitySearch = "jumpCitySearch"
        const val keyInputEditFocus = "inputEditFocus"
        const val keyNeedLocation = "needLocation"
        const val keyRouteUrl = "routeUrl"
        const val keyDefCityCode = "defCityCode"
        const val keyDefCityName = "defCityName"
        const val keyLon = "lon"
        const val keyLat = "lat"
        const val keyUbtSituation = "ubtSituation"
        const val keyBizType = "bizType"
        const val keyFillInEdit = "fillInEdit"

        // Each lookup uses as? with an elvis default, so nothing throws. Numbers must already be
        // boxed as exactly Int or Double. For example, a lon stored as the Int 120 fails as?
        // Double and becomes 0.0, and a searchType stored as the Long 3L fails as? Int and becomes
        // -1.
        fun fromMap(searchParams: Map<out Any, Any>): SearchParam {
            val searchType = searchParams[keySearchType] as? Int ?: -1
            val sourceType = searchParams[keySourceType] as? Int ?: -1
            val sceneType = searchParams[keySceneType] as? Int ?: -1
            val businessType = searchParams[keyBusinessType] as? Int ?: 0
            val curAddress = searchParams[keyCurAddress] as? String ?: ""
            val jumpCitySearch = searchParams[keyJumpCitySearch] as? Int ?: 0
            val inputEditFocus = searchParams[keyInputEditFocus] as? Int ?: 0
            val needLocation = searchParams[keyNeedLocation] as? Int ?: 0
            val routeUrl = searchParams[keyRouteUrl] as? String ?: ""
            val defCityCode = searchParams[keyDefCityCode] as? String ?: ""
            val defCityName = searchParams[keyDefCityName] as? String ?: ""
            val lon = searchParams[keyLon] as? Double ?: 0.0
            val lat = searchParams[keyLat] as? Double ?: 0.0
            val ubtSituation = searchParams[keyUbtSituation] as? Int ?: -1
            val bizType = searchParams[keyBizType] as? Int ?: -1
            val fillInEdit = searchParams[keyFillInEdit] as? Int ?: 0
            // All values are read first and then assigned onto a fresh instance, so every property
            // initializer is overwritten.
            return SearchParam().also {
                it.searchType = searchType
                it.sourceType = sourceType
                it.sceneType = sceneType
                it.businessType = businessType
                it.curAddress = curAddress
                it.jumpCitySearch = jumpCitySearch
                it.inputEditFocus = inputEditFocus
                it.needLocation = needLocation
                it.routeUrl = routeUrl
                it.defCityCode = defCityCode
                it.defCityName = defCityName
                it.lon = lon
                it.lat = lat
                it.ubtSituation = ubtSituation
                it.bizType = bizType
                it.fillInEdit = fillInEdit
            }
        }
    }
}
