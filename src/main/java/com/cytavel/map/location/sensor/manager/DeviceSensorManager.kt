/*
 * Receives Android sensor events and turns each sampled reading into a string-valued model kept in
 * a private field: a pressure-derived height, plus acceleration, magnetic field, gyroscope and
 * gravity readings. Events are rate-limited per sensor type before dispatch. Accelerometer and
 * magnetometer arrays are cached raw, and once both exist either sensor's event recomputes the
 * compass heading. Gravity readings are also sent to LocationCorrector when SensorFeatureGate
 * allows it. The accuracy last reported to onAccuracyChanged is stamped on every model built after
 * it.
 */
package com.cytavel.map.location.sensor.manager

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.blankj.utilcode.util.Utils
import com.cytavel.map.location.correction.LocationCorrector
import com.cytavel.map.location.correction.queue.BoundedQueue
import com.cytavel.map.location.sensor.SensorBase
import com.cytavel.map.location.sensor.SensorFeatureGate
import com.cytavel.map.location.sensor.model.DeviceSensorHeightModel
import com.cytavel.map.location.sensor.model.DeviceSensorModel
import com.cytavel.map.location.sensor.model.HLDeviceSensor
import com.cytavel.map.location.sensor.model.HLLocationUserFeature
import com.cytavel.map.location.sensor.model.LocationFeature

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs

class DeviceSensorManager : SensorBase(), SensorEventListener {

    private var context: Context? = null

    private var heightModel: DeviceSensorHeightModel? = null

    private var accelerationModel: DeviceSensorModel? = null

    private var gravityModel: DeviceSensorModel? = null

    private var gyroscopeModel: DeviceSensorModel? = null

    private var magneticModel: DeviceSensorModel? = null

    private var lastAcceleration: FloatArray? = null

    private var lastMagnetic: FloatArray? = null

    /**
     * Maps a sensor type (-1 when the event has no sensor) to the wall-clock millis of the last
     * event of that type that was handled.
     */
    private val lastSampleTimes = HashMap<Int, Long>()

    // 是否开启开关
    private var sensorsEnabled: Boolean = true
    private var headingEnabled: Boolean = true

    private var featureWindowSize = 5
    private var rotationWindowSize = 3
    private var altitudeWindowSize = 3

    private var tag = "HLMDeviceSensorManager"

    private var userFeature: HLLocationUserFeature = HLLocationUserFeature()

    private var featureHistory: BoundedQueue<LocationFeature> = BoundedQueue(featureWindowSize)
    private var deviceSensorHistory: BoundedQueue<HLDeviceSensor> = BoundedQueue(featureWindowSize)

    private var deviceSensor: HLDeviceSensor = HLDeviceSensor()
    private var locationFeature: LocationFeature = LocationFeature()

    private var rotationMatrix: FloatArray = FloatArray(9)
    private var inclinationMatrix: FloatArray = FloatArray(9)
    /**
     * Heading in degrees as text, from 0 to 360; it stays "-1" until both an accelerometer and a
     * magnetometer reading have arrived.
     */
    private var heading: String = "-1"
    /**
     * Holds one value shared by all sensors, so a model may carry the accuracy last reported for a
     * different sensor.
     */
    private var accuracy: String = "-1"
    private var orientation: FloatArray = FloatArray(3)

    //-1--无效，0--未知不可靠，1--低可靠，2--中可靠，3--高可靠
    fun getAccuracy(): String {
        return accuracy
    }

    /**
     * No code here assigns context, so callers get the application from Utils.
     */
    fun getContext(): Context? {
        return context ?: Utils.getApp()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        this.accuracy = accuracy.toString()
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // Assumes a non-null event; a null one throws NullPointerException.
        val values = event!!.values

        val currentTime = System.currentTimeMillis()
        // Each sensor type keeps its own timestamp, so at most one event per type is handled
        // per second and the rest of that type are dropped.
        val sampleType = event.sensor?.type ?: -1
        // The stored time only moves when an event is handled. Example: events of one type at t,
        // t+600 and t+1200 ms give handled, dropped (600 < 1000), handled (1200 since t).
        if (currentTime - (lastSampleTimes[sampleType] ?: 0L) < 1000) return // 限频 1000ms
        lastSampleTimes[sampleType] = currentTime

        // Other sensor types fall through with no effect, but their timestamp was already recorded
        // above.
        when (event.sensor?.type) {
            Sensor.TYPE_PRESSURE -> {
                // Any failure, such as the formatted text not parsing, is swallowed and leaves
                // heightModel unchanged.
                try {
                    val model = DeviceSensorHeightModel()
                    val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.ROOT)).apply { roundingMode }
                    var pressure = df.format(values[0])
                    val meter: Double = 44330000.0
                    val n1: Double = 1013.25
                    val n2: Double = 0.00019029495718363463
                    // The value is 44330000 * (1 - (p / 1013.25)^n2), so lower pressure gives a
                    // larger value. Example: p = 1013.25 makes the ratio 1, r1 = 0 and v = "0.0".
                    val r1 = 1 - Math.pow(pressure.toDouble() / n1, n2)
                    val r2 = meter * r1
                    model.v = r2.toString()
                    model.t = System.currentTimeMillis().toString()
                    model.acc = getAccuracy()
                    heightModel = model
                } catch (e: Exception) {
                }
            }

            Sensor.TYPE_ACCELEROMETER -> { // 加速计
                val model = DeviceSensorModel()
                model.x = values[0].toString()
                model.y = values[1].toString()
                model.z = values[2].toString()
                model.t = System.currentTimeMillis().toString()
                model.acc = getAccuracy()
                accelerationModel = model

                // Copied so the cached reading does not change if the event's values array is
                // reused.
                lastAcceleration = values.clone()
                // Heading needs both readings; until a magnetometer sample exists, only
                // accelerationModel is updated.
                if (lastMagnetic == null) return

                // Builds rotationMatrix from the latest accelerometer and magnetometer pair;
                // getOrientation then puts the azimuth in orientation[0] as radians between -π and
                // π.
                SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, lastAcceleration, lastMagnetic)
                SensorManager.getOrientation(rotationMatrix, orientation) // azimuth, pitch, roll
                // 输出方向角（以度为单位，相对于正北）
                var azimuth = Math.toDegrees(orientation[0].toDouble())
                // Maps negative angles into the upper half-circle, e.g. -90° becomes 270°, so the
                // heading runs clockwise from north from 0 to 360.
                if (azimuth < 0) {
                    azimuth = 360 - abs(azimuth)
                }
                heading = azimuth.toString()

            }

            Sensor.TYPE_MAGNETIC_FIELD -> { // 磁力计
                // Cached before the null check, so a later accelerometer event can compute the
                // heading even when this one cannot.
                lastMagnetic = values.clone()
                val model = DeviceSensorModel()
                model.x = values[0].toString()
                model.y = values[1].toString()
                model.z = values[2].toString()
                model.t = System.currentTimeMillis().toString()
                model.acc = getAccuracy()
                magneticModel = model
                // Same computation as the accelerometer branch, so the heading refreshes on
                // whichever of the two sensors fires, each at most once per second.
                if (lastAcceleration == null) return
                SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, lastAcceleration, lastMagnetic)
                SensorManager.getOrientation(rotationMatrix, orientation) // azimuth, pitch, roll
                // 输出方向角（以度为单位，相对于正北）
                var azimuth = Math.toDegrees(orientation[0].toDouble())
                if (azimuth < 0) {
                    azimuth = 360 - abs(azimuth)
                }
                heading = azimuth.toString()
            }

            Sensor.TYPE_GYROSCOPE -> { // 陀螺仪
                val model = DeviceSensorModel()
                model.x = values[0].toString()
                model.y = values[1].toString()
                model.z = values[2].toString()
                model.t = System.currentTimeMillis().toString()
                model.acc = getAccuracy()
                gyroscopeModel = model
            }

            Sensor.TYPE_GRAVITY -> { // 重力
                val model = DeviceSensorModel()
                model.x = values[0].toString()
                model.y = values[1].toString()
                model.z = values[2].toString()
                model.t = System.currentTimeMillis().toString()
                model.acc = getAccuracy()
                gravityModel = model

                // Gravity is the only reading forwarded. The map carries the text x, y and z
                // values and the epoch-millis time under gx, gy, gz and time; with no context or
                // the gate off, the reading is only stored.
                val context = getContext()
                if (context != null && SensorFeatureGate.isEnabled(context)) {
                    LocationCorrector.addSensorData(mapOf(
                        "gx" to model.x,
                        "gy" to model.y,
                        "gz" to model.z,
                        "time" to model.t
                    ))
                }

            }
        }
    }
}
