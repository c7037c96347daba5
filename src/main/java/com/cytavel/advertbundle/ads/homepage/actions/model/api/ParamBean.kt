package com.cytavel.advertbundle.ads.homepage.actions.model.api

/**
 * Description : 任务参数
 */
data class ParamBean(
    //活动码
    var activityCode: String,
    //任务码
    var taskCode: String,
    // 楼层位置
    var componentKey: String
) {
    //渠道ID
    val channelId = "4"
}
