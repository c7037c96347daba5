package com.cytavel.userbundle.business.unreadmessage.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 消息和toast的实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MsgUserHasData(
    var inner: MsgUserHasInfo? = null,
    var toast:MsgUserHasInfo? = null,
    var activity:MsgUserHasInfo? = null
): Serializable
