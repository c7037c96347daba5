package com.cytavel.recommend.model

/**
 * A place the recommend component shows or picks (VehiclePoi): map and raw coordinates, its
 * addresses, city and district.
 */
interface IRecommendPoi {
    var mapLat: Double
    var mapLon: Double
    var lon: Double
    var lat: Double
    var longAddr: String
    var shortAddr: String
    var cityCode: String
    var cityName: String
    var adCode: String
    var adName: String
    var poiId: String
    var poiType: String?
    var recommend: Boolean
    var originalShortAddr: String
}
