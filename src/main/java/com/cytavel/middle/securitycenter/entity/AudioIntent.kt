package com.cytavel.middle.securitycenter.entity

/**
 * 开始录音的参数：订单，司机订单，订单状态，角色（1乘客 2司机）与授权场景。
 */
data class AudioIntent(
    val orderGuid: String,
    val driverOrderGuid: String?,
    val orderStatus: Int,
    val userType: Int,
    val sceneNo: String
)
