/*
 * Reports named events with a message, and names the illegal-URL event.
 */
package com.cytavel.networking.http.core

interface EventReporter {

    companion object EventNames {
        val illegalUrlEvent: String = "event_illegal_url"
    }

    fun reportEvent(event: String, msg: String)
}
