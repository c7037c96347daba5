package com.cytavel.vehicle.middle.tts

import java.io.Serializable

/**
 * One thing to say: its text, its priority ("high" goes ahead of the queue), whether to stop what
 * is being said first and whether to drop what is queued. An empty text only stops/clears.
 */
data class TtsMsg(
    val content: String,
    val priority: String? = null,
    val stopCurrent: Boolean = false,
    val clearAll: Boolean = false
) : Serializable
