/*
 * Serializable schedule entry: title, start and end times as strings, and lead minutes defaulting
 * to 0.
 */
package com.cytavel.advertbundle.model

import java.io.Serializable

class ScheduleModel(
    /**
     * 任务名称
     */
    var title: String? = "",
    /**
     * 开始时间
     */
    var startTime: String? = "",
    /**
     * 结束时间
     */
    var endTime: String? = "",
    /**
     * 提前量
     */
    var previousMinutes: Int = 0
) : Serializable
