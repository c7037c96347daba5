package com.cytavel.vehicle.middle.tts.service

import android.content.Context
import android.content.Intent
import com.cytavel.vehicle.middle.tts.TtsMsg

/**
 * Hands a prompt to the speech service (TTSService). Type 1 is a prompt that gives way to the
 * AMap navigator's own voice; 2 is always said.
 */
object TtsService {
    fun play(context: Context, msg: TtsMsg, type: Int = 2) {
        context.startService(
            Intent(context, TTSService::class.java)
                .setAction("com.cytavel.ecodriver.tts")
                .putExtra("key_tts", msg)
                .putExtra("key_type", type)
        )
    }
}
