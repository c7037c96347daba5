package com.cytavel.userbundle.remote.service.exceptiontips.model.entity

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 灾备提示请求体
 * @param cityCode 城市编码
 * @param adCode 区域编码
 * @param disasterRecoveryScene 触发场景
 */
@ActionValue("user.disasterWarning.info")
class DisasterRecoveryRequest(
    var cityCode: String = "",
    var adCode: String = "",
    var disasterRecoveryScene: String = "",
) : BaseRequest2()
