/*
 * Holds the order-blocking notice and the blocked window's start and end hours, defaulting to 1
 * and 3.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverStartInfo (
    /** 限制接单流程提示文案 */
    var forbidReceiveOrderText: String = "",
/** 禁止接单开始时间 */
var getForbidReceiveStartHour:Int = 1,
/** 禁止接单结束时间 */
var getForbidReceiveEndHour:Int = 3
)
