package com.cytavel.vehicle.middle.tts

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

/**
 * Says the navigation prompts with the phone's text-to-speech engine. Prompts that come while
 * the engine starts are said once it is ready; while paused, prompts are dropped.
 */
object TtsManager {

    private var tts: TextToSpeech? = null
    private var ready = false
    private var failed = false
    private var paused = false
    private val waiting = mutableListOf<TtsMsg>()
    private val speaking = mutableMapOf<String, TtsMsg>()

    fun speak(context: Context, msg: TtsMsg) {
        if (failed) { tts?.shutdown(); tts = null; failed = false }
        val engine = tts ?: TextToSpeech(context.applicationContext) { status ->
            ready = status == TextToSpeech.SUCCESS
            failed = !ready
            if (ready && !paused) waiting.toList().also { waiting.clear() }.forEach { say(it) } else drop(waiting)
        }.also {
            tts = it
            it.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String) {}
                override fun onDone(utteranceId: String) { synchronized(speaking) { speaking.remove(utteranceId) }?.finish(true) }
                override fun onError(utteranceId: String) { synchronized(speaking) { speaking.remove(utteranceId) }?.finish(false) }
                override fun onStop(utteranceId: String, interrupted: Boolean) { synchronized(speaking) { speaking.remove(utteranceId) }?.finish(false) }
            })
        }
        if (msg.stopCurrent || msg.clearAll) {
            engine.stop()
            drop(waiting)
        }
        if (msg.content.isEmpty() || paused) return msg.finish(false)
        if (ready) say(msg) else if (failed) msg.finish(false) else waiting.add(msg)
    }

    private fun drop(messages: MutableList<TtsMsg>) {
        messages.toList().also { messages.clear() }.forEach { it.finish(false) }
    }

    private fun say(msg: TtsMsg) {
        val queueMode = if (msg.priority == "high") TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
        val id = System.identityHashCode(msg).toString()
        synchronized(speaking) { speaking[id] = msg }
        if (tts?.speak(msg.content, queueMode, null, id) != TextToSpeech.SUCCESS) synchronized(speaking) { speaking.remove(id) }?.finish(false)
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
