package com.cytavel.mapbundle.datasource

import java.io.Serializable

/**
 *
 * Description :  定位数据
 *
 */
data class HLLocationDataSource(
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var times: Long = 0,
    /**
     * 水平精度平方
     */
    var h_acc: Float = 0f,
    /**
     * 地图 Sdk 获取的精度。
     */
    var g_acc: Double = 0.0,
    var loc_type: Int = 0
) : Serializable
