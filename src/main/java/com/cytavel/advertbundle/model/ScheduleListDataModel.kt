/*
 * Serializable wrapper around a nullable list of schedule entries.
 */
package com.cytavel.advertbundle.model

import java.io.Serializable

data class ScheduleListDataModel(
    /**
     * 日程列表
     */
    var alarms: List<ScheduleModel>? = null
) : Serializable
