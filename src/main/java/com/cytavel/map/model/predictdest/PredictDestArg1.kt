/*
 * Holds the timestamp, appKey, request source and API signature, all read-only.
 */
package com.cytavel.map.model.predictdest

data class PredictDestArg1(
    val timestamp: Long,   // Long，当前时间戳
    val appKey: String,  // string，appKey
    val src: String,      // string，请求来源
    val signature: String    // API签名
)
