package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 回执消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ImReceiptMessage(var content: String) : ImBaseMessage()
