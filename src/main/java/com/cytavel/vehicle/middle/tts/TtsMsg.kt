package com.cytavel.vehicle.middle.tts

import com.cytavel.vehicle.middle.voice.model.api.AckVoiceInfo
import java.io.Serializable

/**
 * One thing to say: its text, its priority ("high" goes ahead of the queue), whether to stop what
 * is being said first and whether to drop what is queued. An empty text only stops/clears. Once it
 * ended (said, dropped or failed) its result is kept and handed to the result listener.
 */
data class TtsMsg(
    val content: String,
    val priority: String? = null,
    val stopCurrent: Boolean = false,
    val clearAll: Boolean = false
) : Serializable {
    @Transient
    private var resultListener: TtsResultListener? = null
    private var finishRes: AckVoiceInfo? = null

    fun setOnMsgResultI(listener: TtsResultListener?) {
        resultListener = listener
    }

    /** How the prompt ended, null while it is waiting or being said. */
    fun getFinishRes(): AckVoiceInfo? = finishRes

    /** Called by TtsManager when the prompt ended: said (true) or not. */
    fun finish(said: Boolean) {
        finishRes = AckVoiceInfo(res = if (said) 1 else 0)
        resultListener?.onResult(finishRes)
    }
}
