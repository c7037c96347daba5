package com.cytavel.vehicle.middle.tts

import com.cytavel.vehicle.middle.voice.model.api.AckVoiceInfo

/** Hears how a prompt ended: its acknowledgement, res 1 said, 0 not said. */
interface TtsResultListener {
    fun onResult(res: AckVoiceInfo?)
}
