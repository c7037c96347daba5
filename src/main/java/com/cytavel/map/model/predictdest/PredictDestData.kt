/*
 * Holds one predicted destination with its coordinates, confidence, city, area and address.
 */
package com.cytavel.map.model.predictdest

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * All fields have defaults, so a no-argument instance exists; only destination may stay null.
 */
data class PredictDestData(
    var name: String = "", // string，目的地名称
    var destination: HLLatLonPoint? = null, // 目的地经纬度
    var confidence: Double = 0.0, // number，置信度
    var cityCode: String = "", // string，城市编码，CityCode
    var cityName: String = "", // string，城市名称，CityName
    var adCode: String = "", // string，区域编码
    var address: String = "",  // 目的地地址
    var decisionId: String = ""
)
