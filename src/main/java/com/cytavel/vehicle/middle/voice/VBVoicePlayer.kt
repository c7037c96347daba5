/*
 * Plays one audio clip with MediaPlayer and, when no wired headset is connected, uses the
 * proximity sensor to move playback between loudspeaker and earpiece. play() first tears down any
 * earlier session, then sets up the sensor, audio focus and player and starts playback.
 * Completion, errors and the lifecycle ON_DESTROY event all lead to releaseAll(). The sensor
 * callback rebuilds the same player on another stream, using sourceUrl, audioManager and wakeLock,
 * which play() sets up and releaseSensor() clears.
 */
package com.cytavel.vehicle.middle.voice

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.PowerManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.publicbundle.logger.AppLogger

class VBVoicePlayer(private val context: Context) : SensorEventListener, LifecycleObserver {
    private var mediaPlayer: MediaPlayer? = null

    // 距离传感器监听
    private var sensorManager: SensorManager? = null
    private var proximitySensor: Sensor? = null

    // 电源管理类
    private var powerManager: PowerManager? = null
    private var wakeLock: PowerManager.WakeLock? = null

    private var audioManager: AudioManager? = null
    /**
     * Kept after play() so the sensor callback can reload the same clip on another stream;
     * releaseAll() does not clear it.
     */
    private var sourceUrl: String? = null
    /**
     * Stream chosen by the last play() call; onSensorChanged switches the player between
     * STREAM_MUSIC and STREAM_VOICE_CALL without updating this field.
     */
    private var streamType = AudioManager.STREAM_MUSIC

    companion object {
        private const val TAG = "VBVoicePlayer"
    }

    /**
     * The observer is registered only when the context is a LifecycleOwner; with any other context
     * the caller must call releaseAll() to drop the sensor listener, wake lock and player.
     */
    init {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    fun play(streamType: Int? = AudioManager.STREAM_MUSIC, url: String? = null, onComplete: (() -> Unit)? = null, onError: (() -> Unit)? = null) {
        try {
            this.streamType = streamType ?: AudioManager.STREAM_MUSIC

            // 设置前先释放上次播放
            releaseAll()

            powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (audioManager?.isWiredHeadsetOn == false) {//有任一有线耳机连接，都不进行传感器观察
                sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                proximitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
                sensorManager?.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
            }

            AudioFocusHelper.init(context)
            AudioFocusHelper.requestFocus()

            mediaPlayer = MediaPlayer()
            mediaPlayer?.apply {

                setOnErrorListener { mp, what, extra -> handleError(onError, mp, what, extra) }
                setOnCompletionListener { handleCompletion(onComplete, this@apply) }

                // With a null or empty url no source is set, so prepare() throws in the idle
                // state, and the catch block releases everything and calls onError.
                if (!url.isNullOrEmpty()) {
                    sourceUrl = url
                    setDataSource(url)
                }

                setAudioStreamType(this@VBVoicePlayer.streamType)
                // prepare() is synchronous, so play() returns only after the source is loaded and
                // playback has started.
                prepare()
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            releaseAll()
            onError?.invoke()
        }
    }

    /**
     * Releases the player before notifying the caller; returning false tells MediaPlayer the error
     * was not handled.
     */
    private fun handleError(onError: (() -> Unit)?, mp: MediaPlayer, what: Int, extra: Int): Boolean {
        releaseAll()
        onError?.invoke()
        return false
    }

    private fun handleCompletion(onComplete: (() -> Unit)?, mp: MediaPlayer) {
        releaseAll()
        onComplete?.invoke()
    }

    /**
     * Reports the playback position in milliseconds, or 0 when nothing is playing; the player,
     * sensor listener and audio focus stay in place until releaseAll().
     */
    fun stop(callback: ((position: Int) -> Unit)? = null) {
        var position = 0
        if (isPlaying()) {
            try {
                position = mediaPlayer?.currentPosition ?: 0
                mediaPlayer?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        callback?.invoke(position)
        AppLogger.log(TAG, "stopPlay")
    }

    fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying == true
    }

    // 释放播放和传感器
    fun releaseAll() {
        releasePlayer()
        releaseSensor()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        releaseAll()
        AppLogger.log(TAG, "onDestroy")
    }

    private fun releaseSensor() {
        sensorManager?.unregisterListener(this)
        // Only undoes the earpiece routing set by onSensorChanged by turning the speaker back on,
        // and leaves any other audio mode untouched.
        if (audioManager?.mode == AudioManager.MODE_IN_COMMUNICATION) {
            audioManager?.mode = AudioManager.MODE_NORMAL
            audioManager?.isSpeakerphoneOn = true
        }
        releaseWakeLock()
        sensorManager = null
        proximitySensor = null
        powerManager = null
        audioManager = null
        wakeLock = null
    }

    private fun releasePlayer() {
        try {
            mediaPlayer?.stop()
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AudioFocusHelper.abandonFocus()
    }

    private fun acquireWakeLock() {
        try {
            if (wakeLock == null) {
                wakeLock = powerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG)
            }
            wakeLock?.acquire()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun releaseWakeLock() {
        try {
            // Turning off reference counting makes one release() free the lock however many times
            // acquire() ran.
            wakeLock?.setReferenceCounted(false);
            wakeLock?.release()
            wakeLock = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 以通话音频流从头重新播放当前数据源
    private fun playInCallMode() {
        try {
            val url = sourceUrl
            if (url != null) {
                // Unlike the far-distance path, no position is saved, so the clip restarts from
                // the beginning on the earpiece stream.
                mediaPlayer?.reset()
                mediaPlayer?.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                mediaPlayer?.setVolume(1f, 1f)
                mediaPlayer?.setDataSource(url)
                mediaPlayer?.setOnPreparedListener { it.start() }
                mediaPlayer?.prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // A missing event or value reads as 0, which the checks below treat as near.
        val distance = event?.values?.get(0) ?: 0.0f
        try {
            //正在播放且有数据源时，按距离切换听筒或外放
            if (isPlaying() && sourceUrl != null) {
                // Example: at 12000 ms the player is reset and prepared again on STREAM_MUSIC, the
                // prepared listener seeks to 12000, and the seek-complete listener resumes
                // playback.
                if (distance > 0.0f) {//远离实现外放
                    if (audioManager?.mode == AudioManager.MODE_NORMAL) {
                        return
                    }

                    audioManager?.mode = AudioManager.MODE_NORMAL
                    audioManager?.isSpeakerphoneOn = true

                    var position = mediaPlayer?.currentPosition ?: 0  // 记住当前播放的位置
                    mediaPlayer?.reset(); // 重置播放器，以便重新设置数据源
                    mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    mediaPlayer?.setVolume(1f, 1f);
                    mediaPlayer?.setDataSource(sourceUrl!!)
                    mediaPlayer?.setOnPreparedListener { it.seekTo(position) } // 数据源设置完成后，准备完成时，跳转到指定位置播放
                    mediaPlayer?.setOnSeekCompleteListener { it.start() } // 跳转到指定位置播放完成后开始播放
                    mediaPlayer?.prepareAsync() // 异步准备，准备完成后会回调OnPrepareListener
                } else {//靠近时实现听筒贴耳效果 | 听筒靠近脸部时自动切换到听筒播放
                    // The wake lock is taken before the mode check, so it is acquired on every
                    // near reading during playback.
                    acquireWakeLock()
                    if (audioManager?.mode == AudioManager.MODE_IN_COMMUNICATION) {
                        return
                    }
                    audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
                    audioManager?.isSpeakerphoneOn = false
                    playInCallMode()
                    return
                }
            } else {
                // When nothing is playing, a far reading still restores normal mode and the
                // speaker and then releases the wake lock, while a near reading changes nothing.
                if (distance > 0.0f) {//远离实现外放
                    if (audioManager?.mode == AudioManager.MODE_NORMAL) {
                        return
                    }
                    audioManager?.mode = AudioManager.MODE_NORMAL
                    audioManager?.isSpeakerphoneOn = true
                } else {
                    //靠近时不处理
                    return
                }
            }
            // Reached only after a switch back to normal mode; every near path returns earlier, so
            // the screen-off lock stays held.
            releaseWakeLock()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
