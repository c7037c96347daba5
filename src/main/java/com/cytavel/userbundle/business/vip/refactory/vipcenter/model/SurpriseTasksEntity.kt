/*
 * Jackson-bound model of one surprise task that ignores unknown JSON keys. The numeric
 * taskProgress drives the display: actionNameWithDefault maps each of the four known progress
 * codes to fixed button text, and isTaskClickable turns false once the reward has been claimed.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SurpriseTasksEntity {
    /**
     * 奖励包GUID
     */
    var awardPackageGuid: String? = null
    /**
     * 任务GUID
     */
    var taskGuid: String? = null
    /**
     * 任务名称
     */
    var taskName: String? = null
    /**
     * 任务图标
     */
    var taskIcon: String? = null
    /**
     * 任务进度 0：未领取，1：已领取，2：已完成，3：已领奖
     */
    var taskProgress = 0
    /**
     * 任务文案
     */
    var actionName: String? = null
    /**
     * 任务指引链接-android
     */
    var androidActionUrl: String? = null
    /**
     * 任务指引链接-ios
     */
    var iosActionUrl: String? = null
    /**
     * 领奖类型
     */
    var pickType: String? = null
    /**
     * 奖励描述
     */
    var awardDesc: String? = null
    /**
     * 任务截止时间
     */
    var taskEndDate: String? = null
    /**
     * 领奖截止时间
     */
    var pickAwardEndDate: String? = null

    /**
     * 获取任务文案
     */
    val actionNameWithDefault: String
        get() = when (taskProgress) {
            // Fixed labels replace actionName for progress values 0 to 3; actionName is used only
            // for any other value, and a null actionName then yields an empty string.
            TASK_PROGRESS_UNRECEIVE -> "领取任务"
            TASK_PROGRESS_RECEIVED -> "去做任务"
            TASK_PROGRESS_FINISHED -> "领取奖励"
            TASK_PROGRESS_REWARDED -> "奖励已领取"
            else -> actionName ?: ""
        }

    /**
     * 是否可点击
     */
    val isTaskClickable: Boolean get() = taskProgress != TASK_PROGRESS_REWARDED

    /**
     * Progress codes matching the taskProgress field comment; only REWARDED makes the task
     * unclickable.
     */
    companion object {
        const val TASK_PROGRESS_UNRECEIVE = 0
        const val TASK_PROGRESS_RECEIVED = 1
        const val TASK_PROGRESS_FINISHED = 2
        const val TASK_PROGRESS_REWARDED = 3
    }
}
