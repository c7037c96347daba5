/*
 * Fields reported under the "rcp.report.order.status" action: one mock-check result with its order
 * status, suspicious type and journey guid.
 */
package com.cytavel.devicefingerprint.HitchMockCheck.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("rcp.report.order.status")
class CheckMockRequest {
    /*
   * 检测结果：
   *  0 :未获取到检测结果。
    *  1 :成功检测到模拟定位。
   *  2 :没有检测到模拟定位。
   *  -1  :检测异常。
   *
  */
    var locationIsMock = "0"

    var orderStatus = ""

    var suspeciousType: String? = "0"

    var paxJourneyGuid = ""
}
