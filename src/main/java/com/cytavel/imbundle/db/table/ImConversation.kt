package com.cytavel.imbundle.db.table

/**
 * An IM conversation (table im_conversation), named by the other user's id: its last message and
 * the count of messages received in it (nothing in the app marks them read).
 */
class ImConversation {
    var conversationId: String = ""
    var lastMessage: String = ""
    var lastMessageType: Int = 0
    var lastMessageTime: Long = 0
    var unreadCount: Int = 0
}
