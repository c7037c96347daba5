package com.cytavel.subscribe.modle

import java.io.Serializable

/**
 * 日程同步本地
 */

class HLMsgSubscribeScheduleInfo(
        var alarm: Int = 0,
        var endTime: Long = 0,
        var startTime: Long = 0,
        var title: String = "",
        var description: String = "",
        var freq: String? = "",
        var interval: String? = "1"
) : Serializable
