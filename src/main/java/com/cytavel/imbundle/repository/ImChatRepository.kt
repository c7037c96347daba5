package com.cytavel.imbundle.repository

import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.imbundle.db.table.ImMessage
import com.raizlabs.android.dbflow.config.FlowManager

/**
 * The IM messages stored in the IM database, by conversation.
 */
object ImChatRepository {

    /** Stores a received message and makes it its conversation's last one. */
    fun saveMessage(message: ImMessage) {
        ImManager.ensureDatabase()
        FlowManager.getModelAdapter(ImMessage::class.java).save(message)
        val conversation = getConversation(message.conversationId)
            ?: ImConversation().apply { conversationId = message.conversationId }
        conversation.lastMessage = message.data
        conversation.lastMessageType = message.type
        conversation.lastMessageTime = message.sentTime
        conversation.unreadCount += 1
        FlowManager.getModelAdapter(ImConversation::class.java).save(conversation)
    }

    private fun getConversation(conversationId: String): ImConversation? {
        ImManager.ensureDatabase()
        val adapter = FlowManager.getModelAdapter(ImConversation::class.java)
        FlowManager.getDatabaseForTable(ImConversation::class.java).writableDatabase
            .rawQuery("SELECT * FROM ${adapter.tableName} WHERE conversationId = ?", arrayOf(conversationId))
            .use { cursor ->
                return if (cursor.moveToFirst()) adapter.newInstance().also { adapter.loadFromCursor(cursor, it) } else null
            }
    }

    /** A page of a conversation's messages, the latest first. */
    fun getMessageList(conversationId: String, pageIndex: Int, pageSize: Int): List<ImMessage> {
        ImManager.ensureDatabase()
        val adapter = FlowManager.getModelAdapter(ImMessage::class.java)
        val list = mutableListOf<ImMessage>()
        FlowManager.getDatabaseForTable(ImMessage::class.java).writableDatabase
            .rawQuery("SELECT * FROM ${adapter.tableName} WHERE conversationId = ? ORDER BY sentTime DESC LIMIT ? OFFSET ?",
                arrayOf(conversationId, pageSize.toString(), (pageIndex * pageSize).toString()))
            .use { cursor ->
                while (cursor.moveToNext()) {
                    list.add(adapter.newInstance().also { adapter.loadFromCursor(cursor, it) })
                }
            }
        return list
    }
}
