/*
 * Exposes text-to-speech to other apps through two channels: a Messenger returned from onBind, and
 * started-service intents handled in onStartCommand. Bound clients send Messages to
 * MessageHandler, which either replies at once with whether AMap navigation or TtsManager is
 * speaking, or hands a TtsMsg to TtsManager and leaves the reply to a TtsResultCallback. Each
 * speak request overwrites the pending request and reply Messages held in service fields. Started
 * intents speak, pause or resume without sending any reply.
 */
package com.cytavel.vehicle.middle.tts.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import com.amap.api.navi.AMapNavi
import com.cytavel.vehicle.middle.tts.TtsManager
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.TtsResultListener
import com.cytavel.vehicle.middle.voice.model.api.AckVoiceInfo
import java.io.Serializable
import java.lang.ref.WeakReference

class TTSRemoteService: Service() {
    companion object {
        private const val TAG = "TTSRemoteService"
        const val MSG_QUERY_PLAYING = 11
        const val KEY_IS_TTS_PLAYING = "msg_result_is_tts_playing_key"
        const val MSG_TTS_RESULT = 13
        const val KEY_TTS_RESULT = "msg_result_tts_result_key"
    }

    /**
     * Holds the context weakly, so once it has been collected every incoming message is ignored.
     * The handler uses the looper of the thread that creates it, which in onBind is the main
     * thread.
     */
    inner class MessageHandler(context: Context?) : Handler() {
        private val contextRef: WeakReference<Context?> = WeakReference(context)
        override fun handleMessage(msg: Message) {
            Log.d("TTSServiceManager", "${msg.what}")
            contextRef.get()?.let { context ->
                when (msg.what) {
                    10 -> {
                        // The reply carries what MSG_QUERY_PLAYING and a boolean that is true if
                        // either engine is speaking. It goes to the client's replyTo Messenger,
                        // and a failed send is only printed.
                        var msgTosend:Message = Message.obtain(this@MessageHandler, MSG_QUERY_PLAYING)
                        val bundle = Bundle()
                        bundle.putBoolean(KEY_IS_TTS_PLAYING, AMapNavi.isTtsPlaying() || TtsManager.isPlaying())
                        msgTosend.data = bundle
                        try {
                            msg.replyTo.send(msgTosend)
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                        }
                    }
                    12 -> {
                        // This is a speak request. The reply is prepared now with what
                        // MSG_TTS_RESULT, and the request is copied because the original Message
                        // is recycled once handleMessage returns.
                        responseMessage = Message.obtain(null,
                            MSG_TTS_RESULT)
                        requestMessage = Message.obtain(msg)
                        Log.d("TTSServiceManager", "${msg.what}:$msg")
                        Log.d("TTSServiceManager", "${requestMessage?.what}:$requestMessage $responseMessage ${requestMessage?.sendingUid}")
                        // A request with no TtsMsg under key_tts, or with a value of another type,
                        // is dropped without any reply.
                        val ttsMsg = msg.data.getSerializable("key_tts") as? TtsMsg
                        ttsMsg?.run {
                            try {
                                // The callback captures the request and reply Messages as they are
                                // now, so it answers this request even after a later request
                                // replaces the service fields.
                                setOnMsgResultI(TtsResultCallback(requestMessage, responseMessage))
                                TtsManager.speak(context, ttsMsg)
                                // The reply is pre-filled with getFinishRes() but is not sent
                                // here. TtsResultCallback sends it later and keeps this bundle
                                // when the result it receives is null.
                                if(responseMessage != null) {
                                    val bundle:Bundle = Bundle()
                                    bundle.putSerializable(KEY_TTS_RESULT, ttsMsg.getFinishRes() as Serializable?)
                                    (responseMessage as Message).data = bundle
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }
    /**
     * Latest pending reply and its request. Each speak request writes them on the handler thread.
     */
    var responseMessage: Message? = null
    var requestMessage:Message? = null


    /**
     * When TTS reports a result, this sends the reply to the replyTo of the copied request. A
     * non-null result replaces the reply's bundle, and send failures are printed and swallowed.
     */
    private inner class TtsResultCallback(private val requestMessage: Message?, private val responseMessage: Message?) : TtsResultListener {
        override fun onResult(res: AckVoiceInfo?) {
            responseMessage?.run {
                res?.let {
                    val bundle:Bundle = Bundle()
                    bundle.putSerializable(KEY_TTS_RESULT, it as Serializable)
                    this.data = bundle
                }
                try {
                    Log.d("TTSServiceManager", "${requestMessage?.what}:$requestMessage ${this}")
                    requestMessage?.replyTo?.send(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Each bind creates a new Messenger and handler. Binding clients do not share a handler, but
     * they all share the service's pending-message fields.
     */
    override fun onBind(intent: Intent?): IBinder {
        val messenger: Messenger = Messenger(MessageHandler(this))
        return messenger.binder
    }

    /**
     * A key_type of 1 marks a prompt that is dropped while AMap navigation speech is playing. Any
     * other type, including the default 2 when the extra is missing, is spoken regardless.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.run switch@ {
            when (this.action) {
                "com.cytavel.ecodriver.remote_tts" -> {
                    val ttsMsg = this.getSerializableExtra("key_tts")
                    val type = this.getIntExtra("key_type", 2)
                    if (type == 1) {
                        // Skip this prompt while AMap navigation voice is playing
                        if (AMapNavi.isTtsPlaying()) {
                            Log.d("AMapNaviManager", "非实时导航语音")
                            return@switch
                        }
                    }
                    // Extras that are not a TtsMsg are ignored without logging.
                    if (ttsMsg is TtsMsg) {
                        try {
                            TtsManager.speak(this@TTSRemoteService, ttsMsg)
                        } catch (e: Exception) {
                            Log.e(TAG, "speak failed", e)
                        }
                    }
                }
                "com.cytavel.ecodriver.remote_tts_pause" -> {
                    TtsManager.pause()
                }
                "com.cytavel.ecodriver.remote_tts_resume" -> {
                    TtsManager.resume()
                }
                "com.cytavel.ecodriver.remote_tts_node" -> {

                }
                "com.cytavel.ecodriver.remote_tts_is_playing" -> {
                }
            }
        }
        // After the process is killed, the system restarts the service with a null intent, which
        // intent?.run skips.
        return START_STICKY
    }
}
