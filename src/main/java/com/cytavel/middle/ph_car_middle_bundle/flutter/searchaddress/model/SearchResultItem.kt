/*
 * Holds one address search result and can build it from an untyped map. fromMap reads each field
 * by its key and falls back to a default when the key is absent or holds another type.
 */
package com.cytavel.middle.ph_car_middle_bundle.flutter.searchaddress.model

class SearchResultItem(
    var address: String = "",
    var name: String = "",
    var distance: Int,
    //经度
    var lng: String = "",
    //纬度
    var lat: String = "",
    //地址代码
    var adCode: String = "",
    //高德地图城市代码
    var cityCode: String = "",
    //高德地图城市名称
    var cityName: String = "",
    //出发地目的地类型 0-通过导航定位的坐标 1-自定义的收藏地址 2-周边搜索地址 3-地图选点
    var type: String = "",
    var poiId: String = "",
    //是否在城市内
    var inCity: Boolean,
    //是否是推荐数据
    var recommend: Boolean,
    //0-收藏地址 1-点的地址 2-搜索地址
    var addrType: Int = 2
) {
    companion object {
        /**
         * Each safe cast gives null on a missing key or a value of the wrong type, and that null
         * falls through to the default. For example, distance given as 350L becomes 0, and a
         * missing addrType becomes 2.
         */
        fun fromMap(map: Map<*, *>): SearchResultItem {
            return SearchResultItem(
                address = map["address"] as? String? ?: "",
                name = map["name"] as? String? ?: "",
                distance = map["distance"] as? Int? ?: 0,
                lng = map["lng"] as? String? ?: "",
                lat = map["lat"] as? String? ?: "",
                adCode = map["adCode"] as? String? ?: "",
                cityCode = map["cityCode"] as? String? ?: "",
                cityName = map["cityName"] as? String? ?: "",
                type = map["type"] as? String? ?: "",
                poiId = map["poiId"] as? String? ?: "",
                inCity = map["inCity"] as? Boolean? ?: false,
                recommend = map["recommend"] as? Boolean? ?: false,
                addrType = map["addrType"] as? Int? ?: 2
            )
        }
    }
}
