/*
 * Holds one location fix as a serializable value: coordinates, a time, accuracy figures and a type
 * code, each defaulting to zero.
 */
package com.cytavel.map.location.amap.base

import java.io.Serializable

data class HLLocationDataSource(
    /**
     *纬度
     */
    var lat: Double = 0.0,
    /**
     * 经度
     */
    var lon: Double = 0.0,
    /**
     * 首次相应时间，
     */
    var times: Long = 0,
    /**
     * 水平精度
     */
    var h_acc: Float = 0f,
    /**
     * 来自GPS的更新
     */
    var g_acc: Double = 0.0,
    /**
     * 位置类型
     */
    var loc_type: Int = 0
) :
    Serializable
