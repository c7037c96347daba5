package com.cytavel.helloscan.echo

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator
import com.cytavel.rentcar.R

/**
 * The scanner's echo to the user: a beep (in normal ringer mode) and a short vibration on a read
 * code; with auto light, the light sensor turns the torch on once the scene gets as dark as the
 * light value (lux), until the user switches the light himself.
 */
class EchoManager : SensorEventListener {
    private var sensorManager: SensorManager? = null
    private var callback: EchoCallback? = null
    private var lightValue = 10
    private var appContext: Context? = null

    fun start(context: Context, callback: EchoCallback, autoLight: Boolean) {
        this.callback = callback
        if (autoLight) {
            val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
            val sensor = manager?.getDefaultSensor(Sensor.TYPE_LIGHT) ?: return
            sensorManager = manager
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    fun setLightValue(lights: Int) {
        lightValue = lights
    }

    /** The user switched the light: the sensor no longer does. */
    fun switchLight() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
    }

    fun playEcho(activity: Activity) {
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (audio?.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            MediaPlayer.create(activity, R.raw.beep)?.apply {
                setOnCompletionListener { it.release() }
                start()
            }
        }
        (activity.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(200L)
    }

    /** The platform scanner's echo: [play] then beeps and vibrates for a read code, vibrates longer for a failed one. */
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun play(context: Context?, sound: Sound) {
        val target = context ?: appContext ?: return
        val audio = target.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (sound.success && audio?.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            MediaPlayer.create(target, R.raw.beep)?.apply {
                setOnCompletionListener { it.release() }
                start()
            }
        }
        (target.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(if (sound.success) 200L else 500L)
    }

    /** What a scan's outcome sounds like: a read code or a failed one. */
    class Sound private constructor(val success: Boolean) {
        companion object {
            @JvmStatic
            fun success() = Sound(true)

            @JvmStatic
            fun failure() = Sound(false)
        }
    }

    fun release() {
        switchLight()
        callback = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        val target = callback ?: return
        if (event.values[0] <= lightValue && !target.isLightOn()) {
            target.toggleLight(true)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
