/*
 * A started-only service that handles speech intents: it speaks a TtsMsg taken from the key_tts
 * extra through TtsManager, or pauses or resumes TtsManager. It offers no binding and sends no
 * reply, and any exception from speak is logged rather than thrown.
 */
package com.cytavel.vehicle.middle.tts.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.amap.api.navi.AMapNavi
import com.cytavel.vehicle.middle.tts.TtsManager
import com.cytavel.vehicle.middle.tts.TtsMsg

class TTSService: Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.run switch@ {
            when (this.action) {
                "com.cytavel.ecodriver.tts" -> {
                    val ttsMsg = this.getSerializableExtra("key_tts")
                    val type = this.getIntExtra("key_type", 2)
                    // Type 1 prompts are dropped while AMap navigation speech plays. Every other
                    // type, including the default 2 when the extra is absent, is spoken.
                    if (type == 1) {
                        // Skip this prompt while AMap navigation voice is playing
                        if (AMapNavi.isTtsPlaying()) {
                            Log.d("AMapNaviManager", "非实时导航语音")
                            return@switch
                        }
                    }
                    if (ttsMsg is TtsMsg) {
                        try {
                            TtsManager.speak(this@TTSService, ttsMsg)
                        } catch (e: Exception) {
                            Log.e("TTSService", "speak failed", e)
                        }
                    }

                }
                "com.cytavel.ecodriver.tts_pause" -> {
                    TtsManager.pause()
                }
                "com.cytavel.ecodriver.tts_resume" -> {
                    TtsManager.resume()
                }
            }
        }
        // A sticky restart calls this again with a null intent, which the null-safe run block
        // ignores.
        return START_STICKY
    }
}
