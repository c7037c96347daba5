package com.cytavel.imbundle.db.table

/**
 * A received IM message (table im_message): its conversation (the other user's id), its sender,
 * the message type and its data (the JSON of the type's model in imbundle.model).
 */
class ImMessage {
    var messageUId: String = ""
    var conversationId: String = ""
    var senderId: String = ""
    var type: Int = 0
    var data: String = ""
    var sentTime: Long = 0
    var receivedTime: Long = 0
}
