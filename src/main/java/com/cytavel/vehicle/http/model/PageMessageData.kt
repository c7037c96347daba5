package com.cytavel.vehicle.http.model

import java.io.Serializable

/**
 * Serializing this throws unless ContentData is also Serializable; Int fields default to zero.
 */
data class PageMessageData(
    var msgId: String = "",//消息ID
    var msgBizCode: String = "",//消息业务代码
    var blockStyle: Int = 0,//展示样式
    var templateStyle: String = "",//模板样式
    var msgIconType: String = "",//消息图标类型
    var priorityLevel: Int = 0,//消息优先级
    var contentData: ContentData = ContentData(),//消息信息
    var permission: Int = 0,//权限控制
): Serializable
