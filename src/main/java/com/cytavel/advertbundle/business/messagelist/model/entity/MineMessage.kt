/*
 * Holds one message-list entry as a serializable value object.
 */
package com.cytavel.advertbundle.business.messagelist.model.entity

import java.io.Serializable

/**
 * Every field has a default, so a no-argument construction yields null strings, zero times and
 * canClick false.
 */
data class MineMessage(
        /**
         * 是否可以点击跳转
         */
        var canClick: Boolean = false,
        var content: String? = null,
        var listImageUrl: String? = null,
        var messageGuid: String? = null,
        var messageTime: Long = 0L,
        var messageStartTime: Long = 0L,
        var title: String? = null,
        var url: String? = null,
        var messageName : String? = null,
        ) : Serializable
