/*
 * Smooths a stream of position fixes, given as string maps, and keeps one running corrected fix in
 * lastLocation. correctLocation parses each fix and acts only inside the GeoMath bounding box and
 * with fine-location permission. It routes the fix by horizontal accuracy: an accepted fix has its
 * speed recorded and goes through updateLocation, which predicts the previous fix forward,
 * rescales the new fix's covariance by comparing the distance moved with motionLevel, and fuses
 * the two. Gyroscope samples from addSensorData build up between accepted fixes, feed
 * updateMotionLevel, and are cleared after every update; all of this state lives in the object and
 * is shared across calls.
 */
package com.cytavel.map.location.correction

import android.Manifest
import com.blankj.utilcode.util.Utils
import com.cytavel.map.location.correction.geo.GeoMath
import com.cytavel.map.location.correction.model.Location
import com.cytavel.map.location.correction.model.Sensor
import com.cytavel.map.location.correction.model.Speed
import com.cytavel.map.location.correction.queue.BoundedQueue
import com.yanzhenjie.permission.AndPermission
import kotlin.math.abs
import kotlin.math.max

object LocationCorrector {
    /**
     * A time of 0 means no fix has been accepted yet; correctLocation and updateLocation test for
     * it before storing a candidate or fusing.
     */
    private var lastLocation = Location(.0, .0, 0, -1.0, arrayOf(arrayOf(.0, .0), arrayOf(.0, .0)))
    /**
     * Set to a fix that is not used directly: an inaccurate one once a fix exists, or an
     * out-of-range one while neither this nor lastLocation has been set.
     */
    private var candidateLocation = Location(.0, .0, 0, -1.0, arrayOf(arrayOf(.0, .0), arrayOf(.0, .0)))
    /**
     * Once 5 speeds are held, the oldest is removed before a new one is added; trimSpeedQueue also
     * removes the head when the held samples span over 120 s.
     */
    private var speedQueue: BoundedQueue<Speed> = BoundedQueue(5)
    /**
     * Gyroscope samples collected since the last accepted fix; once 10 are held, addSensorData
     * drops the oldest.
     */
    private var sensorQueue: BoundedQueue<Sensor> = BoundedQueue(10)
    /**
     * Set by updateMotionLevel before each fusion and compared with the distance moved in
     * computeCovariance.
     */
    private var motionLevel: Double = .0
    /**
     * Once a fix exists, fixes with hAcc above this value become candidates; the same 65 is the
     * lowest tier boundary in GeoMath.covarianceForAccuracy.
     */
    private var accuracyThreshold: Double = 65.0

    // Exponentially smoothed speed over the samples recorded since startTime
    private fun averageSpeedSince(startTime: Long): Double {
        var total: Double = 0.0
        for (item in speedQueue.items) {
            if (item.time >= startTime) {
                // A speed of -1.0 is the parse default when no speed was given, so it is skipped
                // instead of being blended in.
                if (item.speed == -1.0) {
                    continue
                }
                val weight = 0.8
                // Each sample takes 80% weight, so the newest dominates: speeds 10 then 5 give 8,
                // then 8*0.2 + 5*0.8 = 5.6. With no qualifying sample the result is 0.
                total = total * (1 - weight) + item.speed * weight
            }
        }

        return total
    }

    private fun recordSpeed(location: Location) {
        // enqueue drops elements while the queue is full, so the head must go first for the new
        // speed to be kept.
        if (speedQueue.isFull()) {
            speedQueue.removeHead()
        }
        speedQueue.enqueue(Speed(location.speed, location.time))
        trimSpeedQueue()
    }

    /**
     * Entry point for each new fix. Any exception, such as a value that fails to parse, ends the
     * call silently.
     */
    @JvmStatic
    fun correctLocation(locationInfo: HashMap<String, String>) {
        try {
            val location = GeoMath.parseLocation(locationInfo)
            val isInChina = GeoMath.isInChina(location.lat, location.lon)
            val hasLocationPermission =
                AndPermission.hasPermissions(Utils.getApp(), Manifest.permission.ACCESS_FINE_LOCATION)

            if (isInChina && hasLocationPermission) {

                // Accuracies outside (0, 1000) are never fused, and such a fix becomes the
                // candidate only while nothing has been stored yet. Example: with an earlier fix,
                // hAcc 80 becomes the candidate and hAcc 40 is recorded and passed to
                // updateLocation.
                if (!(location.hAcc < 1000 && location.hAcc > 0)) {
                    if (candidateLocation.time != 0L || lastLocation.time != 0L) {
                        return
                    }
                    candidateLocation = location
                } else if (location.hAcc > accuracyThreshold && lastLocation.time != 0L) {
                    // Not accurate enough to use directly; keep it as the candidate
                    candidateLocation = location
                } else {
                    // Reached for hAcc in (0, accuracyThreshold], or for any hAcc in (0, 1000)
                    // while no fix exists, so a first fix with hAcc 80 is stored as is.
                    recordSpeed(location)
                    updateLocation(location)
                }
            }

        } catch (exception: Exception) {
        }
    }

    private fun trimSpeedQueue() {
        if (!speedQueue.isEmpty()) {
            val head = speedQueue.items[0]
            var tail = speedQueue.items[speedQueue.count - 1]
            // Only one sample is dropped per call, so the span can stay above 120 s for a while.
            // Example: head at 0 ms and tail at 121000 ms span 121 s, so the head goes.
            val isWindowEnough: Boolean =  (tail.time - head.time ) / 1000.0 > 120.0
            if(isWindowEnough){
                speedQueue.removeHead()
            }
        }

    }

    private fun updateLocation(location: Location) {
        var el = location
        // Must run before computeCovariance, which reads motionLevel.
        updateMotionLevel()

        // Fusion runs only when a previous fix exists and hAcc falls within (0,
        // accuracyThreshold]; otherwise the reading replaces lastLocation as is.
        if (lastLocation.time != 0L && (el.hAcc <= accuracyThreshold && el.hAcc > 0)) {
            // lastLocation is replaced by its prediction first, because computeCovariance and
            // fuseLocation both read the predicted fix.
            lastLocation = predictLocation(el)
            // The rescaled covariance decides inside fuseLocation whether a Kalman update happens
            // at all.
            el.cov = computeCovariance(el)
            el = GeoMath.fuseLocation(el, lastLocation)
        }

        lastLocation = el
        // Clearing here makes the next motion level reflect only gyro samples taken after this
        // fix.
        clearSensors()
    }


    private fun updateMotionLevel() {
        val enoughData = !sensorQueue.isEmpty()

        val elapsed = if (enoughData) GeoMath.timeDiffSeconds(
            sensorQueue.items[0].time,
            sensorQueue.items[sensorQueue.count - 1].time
        ) else .0
        val speed =
            if (enoughData) averageSpeedSince(sensorQueue.items[0].time) else .0
        // Takes the larger of the sample span in seconds times the smoothed speed, and the gyro
        // score. With no sensor samples both parts are 0.
        val motionViaSpeed: Double = max(
            a = elapsed * speed,
            b = averageGyroDelta(),
        )

        motionLevel = motionViaSpeed
    }

    private fun computeCovariance(current: Location): Array<Array<Double>> {
        val dist: Double = GeoMath.distanceMeters(
            listOf(current.lon, current.lat),
            listOf(lastLocation.lon, lastLocation.lat)
        )
        // Half a second is added to the gap; the rescaling below applies only while dt stays under
        // 20.
        val dt: Double = GeoMath.timeDiffSeconds(lastLocation.time, current.time) + 0.5

        val cov: Array<Array<Double>>

        // Closer agreement between the distance moved and motionLevel shrinks the covariance, so
        // the new fix counts for more. Example: dist 12 m with motionLevel 4 differs by 8, so
        // within 20 s the covariance is halved; a gap above 30 doubles it.
        if (abs(dist - motionLevel) <= 5 && dt < 20) {
            cov = GeoMath.scaleMatrix(current.cov, 0.1)
        } else if (abs(dist - motionLevel) <= 10 && dt < 20) {
            cov = GeoMath.scaleMatrix(current.cov, 0.5)
        } else if (abs(dist - motionLevel) <= 30 && dt < 20) {
            cov = GeoMath.scaleMatrix(current.cov, 1.1)
        } else if (dt < 20) {
            cov = GeoMath.scaleMatrix(current.cov, 2.0)
        } else {
            // At 20 s or more, the covariance from covarianceForAccuracy is kept unchanged.
            cov = current.cov
        }

        return cov
    }


    private fun averageGyroDelta(): Double {
        val gyrodt = sensorQueue.count
        var gyroSum = .0
        // Sums, over each adjacent pair, the absolute changes in gx, gy and gz divided by 2.25;
        // fewer than two samples give 0. Example: one pair differing by 1, 0.5 and 0.75 adds 1, so
        // the result is 0.001.
        for (index in 1 until gyrodt) {
            val previous = sensorQueue.items[(index - 1)]
            val current = sensorQueue.items[index]
            gyroSum += 1.0f * (abs(previous.gx - current.gx) + abs(
                previous.gy - current.gy
            ) + abs(previous.gz - current.gz)) / 2.25
        }

        return gyroSum / 1000.0
    }

    private fun predictLocation(current: Location): Location {
        val tt =
            arrayOf(
                arrayOf(1.1, 0.0),
                arrayOf(0.0, 1.1)
            )
        val dt: Double = GeoMath.timeDiffSeconds(lastLocation.time, current.time) + 0.5
        var speed = (lastLocation.speed + current.speed) / 2
        var course = lastLocation.course

        // Without a valid speed and course the position is not moved
        if (course < 0 || speed < 0) {
            speed = 0.0
        }

        val accuracy = GeoMath.accuracyWeight(dt)
        // Maps the exponential weight onto a small factor. Example: accuracyWeight e^1 ≈ 2.718
        // gives 1 + 1.718*8/54.6 ≈ 1.25, and e^5 ≈ 148.4 gives about 22.6.
        val accuracyweight = 1 + (accuracy - 1) * 8 / Math.exp(4.0)
        val Fx = GeoMath.scaleMatrix(tt, accuracyweight)
        // speed times dt is in meters, so dividing by 1000 gives the kilometers destinationPoint
        // expects; it returns latitude before longitude.
        val predictMu = GeoMath.destinationPoint(
            lastLocation.lat,
            lastLocation.lon,
            course,
            speed * dt / 1000
        )
        val predictLat = predictMu[0]
        val predictLon = predictMu[1]
        val predictTime: Long = GeoMath.shiftTime(lastLocation.time, dt)
        val Ft: Array<Array<Double>> = GeoMath.transposeMatrix(Fx)
        val srcCov = GeoMath.multiplyMatrices(Fx, lastLocation.cov)
        // Fx is a multiple k of the identity, so Fx·cov·Fxᵀ scales the old covariance by k
        // squared. Example: k = 1.1*1.25 = 1.375 scales it by about 1.89.
        val predictCov: Array<Array<Double>> = GeoMath.multiplyMatrices(srcCov, Ft)
        // The prediction keeps the previous accuracy, course and speed; only position, time and
        // covariance change.
        val predictLoc = Location(
            predictLon, predictLat,
            predictTime, lastLocation.hAcc, predictCov,
            lastLocation.course, lastLocation.speed, lastLocation.locTime
        )

        return predictLoc
    }


    /**
     * Also called from updateLocation after every accepted fix.
     */
    fun clearSensors() {
        sensorQueue.clear()
    }

    fun addSensorData(sensor: Map<String, String>) {
        if (sensor.containsKey("gx") && sensor.containsKey("gy") && sensor.containsKey("gz") && sensor.containsKey(
                "time"
            )
        ) {
            val keys = listOf("gx","gy","gz","time")
            val filtered = sensor.filterKeys{
                it in keys
            }
            // A time that is not an integer makes toLong throw out of this method, while
            // unparsable gx, gy or gz become 0.
            val time = filtered["time"]?.toLong() ?: return
            // A full queue drops its oldest sample first, because enqueue ignores elements while
            // full.
            if(sensorQueue.isFull()){
                sensorQueue.removeHead()
            }
            sensorQueue.enqueue(
                Sensor(
                filtered["gx"]?.toDoubleOrNull() ?: .0,
                    filtered["gy"]?.toDoubleOrNull() ?: .0,
                    filtered["gz"]?.toDoubleOrNull() ?: .0,
                    time
                )
            )
        }

    }
}
