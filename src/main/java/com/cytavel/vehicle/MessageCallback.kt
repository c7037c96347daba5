package com.cytavel.vehicle

/**
 * A page that shows the vehicle page messages (TaskManagerFragment): told by PageMessageManager when
 * the messages were refreshed, and when its page has none left.
 */
interface MessageCallback {
    fun onNoMessage()

    fun syncMessages()
}
