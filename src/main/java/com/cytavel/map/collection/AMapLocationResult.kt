/*
 * Holds one location fix; every field is nullable and defaults to null, so a value that was not
 * reported stays absent.
 */
package com.cytavel.map.collection

class AMapLocationResult(
    val longitude: Double? = null,
    val latitude: Double? = null,
    val accuracy: Float? = null,// 精度
    val gpsAccuracyStatus: Int? = null,
    val speed: Float? = null,
    val bearing: Float? = null,
    val currentTime: Long? = null,
    val locationType: Int? = null
)
