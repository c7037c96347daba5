package com.cytavel.imbundle

import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.repository.ImChatRepository
import com.cytavel.publicbundle.logger.AppLogger

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.CommandMessage
import io.rong.message.TextMessage

import org.json.JSONException
import org.json.JSONObject

/**
 * The IM client's receive listener that ImManager.connect sets. A chat message's text is the JSON
 * {"type": message type, "data": the type's model}: it is stored in its conversation (the other
 * user's id) and handed to ImManager's listeners. A command goes to the command listener.
 */
internal class ReceiveMessageListener : RongIMClient.OnReceiveMessageListener {

    override fun onReceived(message: Message, left: Int): Boolean {
        when (val content = message.content) {
            is CommandMessage -> ImManager.getCmdMessageListener()?.onCmdMessage(content.name, content.data)
            is TextMessage -> {
                val body = try {
                    JSONObject(content.content)
                } catch (ex: JSONException) {
                    AppLogger.error("HelloImManager", "unreadable message ${message.uId}: ${ex.message}")
                    return false
                }
                val imMessage = ImMessage().apply {
                    messageUId = message.uId
                    conversationId = message.targetId
                    senderId = message.senderUserId
                    type = body.optInt("type")
                    data = body.optString("data")
                    sentTime = message.sentTime
                    receivedTime = message.receivedTime
                }
                ImChatRepository.saveMessage(imMessage)
                ImManager.getListeners().forEach { it.onReceived(imMessage) }
            }
            else -> return false
        }
        return true
    }
}
