package com.cytavel.vehicle.middle.tts

import android.content.Context
import android.speech.tts.TextToSpeech

/**
 * Says the navigation prompts with the phone's text-to-speech engine. Prompts that come while
 * the engine starts are said once it is ready; while paused, prompts are dropped.
 */
object TtsManager {

    private var tts: TextToSpeech? = null
    private var ready = false
    private var paused = false
    private val waiting = mutableListOf<TtsMsg>()

    fun speak(context: Context, msg: TtsMsg) {
        val engine = tts ?: TextToSpeech(context.applicationContext) { status ->
            ready = status == TextToSpeech.SUCCESS
            if (ready) waiting.toList().also { waiting.clear() }.forEach { say(it) } else waiting.clear()
        }.also { tts = it }
        if (msg.stopCurrent || msg.clearAll) {
            engine.stop()
            waiting.clear()
        }
        if (msg.content.isEmpty() || paused) return
        if (ready) say(msg) else waiting.add(msg)
    }

    private fun say(msg: TtsMsg) {
        val queueMode = if (msg.priority == "high") TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
        tts?.speak(msg.content, queueMode, null, msg.hashCode().toString())
    }

    fun isPlaying(): Boolean = tts?.isSpeaking == true

    fun pause() {
        paused = true
        tts?.stop()
    }

    fun resume() {
        paused = false
    }
}
