package com.cytavel.imbundle.db.table

/**
 * An IM conversation (table im_conversation): its last message and how many messages it
 * received.
 */
class ImConversation {
    var conversationId: String = ""
    var lastMessage: String = ""
    var lastMessageType: Int = 0
    var lastMessageTime: Long = 0
    var unreadCount: Int = 0
}
