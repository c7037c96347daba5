package com.cytavel.middle.securitycenter.net.result

import java.io.Serializable

/**
 * 安全中心全量数据接口
 */
data class SecurityMainResult(var passengerTips: List<SecurityCenterTip>? = null,
                              var driverTips: List<SecurityCenterTip>? = null,
                              var securityColumn: SecurityCenterColumn? = null,
                              var ecsortSet: SecurityCenterSettings? = null,
                              var lessons: SecurityCenterLessons? = null) : Serializable
