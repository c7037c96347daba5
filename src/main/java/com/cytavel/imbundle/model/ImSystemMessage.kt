package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 系统消息实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ImSystemMessage(
    var systemTips: String = ""
) : ImBaseMessage()
