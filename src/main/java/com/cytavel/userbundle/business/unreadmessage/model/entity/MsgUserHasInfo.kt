package com.cytavel.userbundle.business.unreadmessage.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 消息和toast的实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MsgUserHasInfo (
     var hasMore: Boolean? =  false,
     var unReadNumber: Int?=0,
     var latestMsgTimeStamp: Long?=  0
): Serializable
