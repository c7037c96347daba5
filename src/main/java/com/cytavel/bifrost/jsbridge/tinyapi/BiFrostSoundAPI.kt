/*
 * Plays audio for a tiny app through one MediaPlayer kept per plugin instance. doAction reads
 * "method" and, for "playAudioInfo", the "status" parameter, sending "play", "pause" and "destroy"
 * to helpers that share the mediaPlayer field. The player is created on the first play and reused
 * for later plays and pauses. It is released and cleared by destroy or onFinalized, after which
 * the next play builds a new one. The first play replies asynchronously from the player's
 * listeners; the other replies are sent at once.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.media.MediaPlayer
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

class BiFrostSoundAPI : BaseBiFrostPlugin() {

    companion object {
        const val SOUND_API_KEY = "soundPlayRequest"
        const val TAG = "BiFrostSoundAPI"
    }

    /**
     * Null means no player exists. It is set from the first play until destroy or onFinalized.
     */
    private var mediaPlayer: MediaPlayer? = null

    override fun onInitialized() {
    }

    override fun onFinalized() {
        mediaPlayer?.release()
        // Clearing the field after release stops later calls from using the released instance.
        mediaPlayer = null
    }

    override fun doAction(
        context: Activity,
        tinyId: String?,
        params: JSONObject,
        callback: ((JSONObject) -> Unit),
        delegate: IBifrostTinyAppDelegate
    ) {
        Log.d(TAG, "playAudioInfo")
        try {
            // Execution stops after this failure, so no method runs without an app id.
            if (tinyId == null) {
                val jsonObject = JSONObject()
                jsonObject["success"] = false
                jsonObject["message"] = "操作失败, appId 不能为空"
                callback?.invoke(jsonObject)
                Log.d(TAG, "tinyAppId null")
                return
            }
            // A method outside these three gets no reply. "unregisterBackAndCloseIntercept" and
            // "exitTinyApp" also finish without a callback.
            when (params["method"]) {
                "playAudioInfo" -> {
                    Log.d(TAG, " playSound")
                    // The values are read raw. A missing url or loop becomes the string "null"
                    // through toString below, so looping is on only when loop is exactly "true".
                    val audioUrl = params["url"]
                    val status = params["status"]
                    val isLoop = params["loop"]
                    HbLogger.log(TAG, "audioUrl  = " + audioUrl + ",status = " + status + " , isLoop = " + isLoop)
                    // A status other than these three gets no reply.
                    when (status) {
                        "play" -> {
                            playAudio(audioUrl.toString(), isLoop.toString(), callback)
                        }

                        "pause" -> {
                            pauseAudio(callback)
                        }

                        "destroy" -> {
                            destroyAudio(callback)
                        }
                    }
                }
                "unregisterBackAndCloseIntercept" -> {
                    val pageUrls: List<String> = params.getJSONArray("pageUrls").toJavaList(String::class.java)
                    // tinyId was checked for null above, so the assertion holds.
                    BiFrostServiceManager.getBiFrostService().removeInterceptCloseAndBack(tinyId!!, pageUrls)
                }
                "exitTinyApp" -> {
                    delegate.exitTinyAp()
                }
            }
        } catch (e: Exception) {
            val jsonObject = JSONObject()
            jsonObject["success"] = false
            jsonObject["exception"] = e.message
            jsonObject["message"] = "播放失败"
            callback.invoke(jsonObject)
        }
    }

    private fun playAudio(audioUrl: String, isLoop: String, callback: (JSONObject) -> Unit) {
        try {
            // A new player is built only when none exists. A "play" while already playing matches
            // neither branch and sends no reply.
            if (mediaPlayer == null) {
                // 播放器仅在配置完成后才保存
                mediaPlayer = MediaPlayer().apply {
                    // If setDataSource throws, the half-built player is released first. The outer
                    // catch then reports the failure, and the field stays null, so the next play
                    // tries again.
                    try { setDataSource(audioUrl) } catch (e: Exception) { release(); throw e }
                    // prepareAsync returns at once. The start and the success reply come later,
                    // from the prepared listener.
                    prepareAsync()
                    isLooping = "true" == isLoop
                    setOnPreparedListener(MediaPlayer.OnPreparedListener { _: MediaPlayer ->
                        start()
                        val jsonObject = JSONObject()
                        jsonObject["success"] = true
                        jsonObject["message"] = "播放成功"
                        callback.invoke(jsonObject)
                        return@OnPreparedListener
                    })
                    setOnErrorListener(MediaPlayer.OnErrorListener { _, _, _ ->
                        val jsonObject = JSONObject()
                        jsonObject["success"] = false
                        jsonObject["message"] = "播放失败"
                        callback.invoke(jsonObject)
                        // Returning false means the error is not marked as handled, so MediaPlayer
                        // goes on to its completion handling.
                        return@OnErrorListener false
                    })
                }
            } else if (mediaPlayer?.isPlaying == false) {
                mediaPlayer?.start()
                val jsonObject = JSONObject()
                jsonObject["success"] = true
                jsonObject["message"] = "播放成功"
                callback.invoke(jsonObject)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            val jsonObject = JSONObject()
            jsonObject["success"] = false
            jsonObject["message"] = "播放失败"
            callback.invoke(jsonObject)
        }
    }

    private fun pauseAudio(callback: ((JSONObject) -> Unit)) {
        // If no player exists this still replies with success.
        mediaPlayer?.pause()
        val jsonObject: JSONObject = JSONObject()
        jsonObject["success"] = true
        jsonObject["message"] = "暂停成功"
        callback.invoke(jsonObject)
    }

    private fun destroyAudio(callback: ((JSONObject) -> Unit)) {
        // Releasing and then nulling makes the next "play" build a fresh player. Success is
        // reported even if no player existed.
        mediaPlayer?.release()
        mediaPlayer = null
        val jsonObject: JSONObject = JSONObject()
        jsonObject["success"] = true
        jsonObject["message"] = "播放停止成功"
        callback.invoke(jsonObject)
    }


}
