package com.cytavel.userbundle.business.unreadmessage.model.entity

import java.io.Serializable

/** A service notice of the message centre; _index is the rank that its last exposure reported. */
class MessagesInfo : Serializable {
    var msgId: String? = null
    var msgTitle: String? = null
    var msgContent: String? = null
    var msgLinkUrl: String? = null
    var typeName: String? = null
    var iconUrl: String? = null
    var createDate: Long = 0
    var _index: Int = 0
}
