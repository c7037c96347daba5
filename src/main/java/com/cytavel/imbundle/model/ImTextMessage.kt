package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 文本消息实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ImTextMessage(
    var content: String = "",
    var tips: String = ""
) : ImBaseMessage()
