package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

/**
 * A daily growth task: its name, icon and reward, done completeNum of needNum times today, and the
 * page its button opens. A task done more than once a day shows its count; a done one can't be
 * clicked.
 */
class DailyTasksEntity {
    var taskGuid: String? = null
    var taskName: String? = null
    var taskIcon: String? = null
    var awardDesc: String? = null
    var completeNum = 0
    var needNum = 1
    var actionName: String? = null
    var androidActionUrl: String? = null

    val isShowProgress: Boolean get() = needNum > 1

    val isTaskClickable: Boolean get() = completeNum < needNum

    val actionNameWithDefault: String get() = if (isTaskClickable) actionName ?: "去完成" else "已完成"
}
