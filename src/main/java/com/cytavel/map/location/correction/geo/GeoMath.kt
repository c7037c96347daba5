/*
 * Supplies the geometry and 2×2 linear algebra behind location correction. It parses a fix from a
 * string map and sets its covariance from horizontal accuracy, measures great-circle distance,
 * projects a point forward, and runs a Kalman update that merges a predicted fix with a measured
 * one. Matrices are 2×2 arrays and vectors two-element lists in [lon, lat] order, except
 * destinationPoint, which takes and returns latitude first. fuseLocation is the only public path
 * into the private helpers, and it writes its result into the measurement it receives.
 */
package com.cytavel.map.location.correction.geo

import com.cytavel.map.location.correction.model.Location
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object GeoMath {

    private fun multiplyVector(matrix: Array<Array<Double>>, vector: List<Double>): List<Double> {
        val result = arrayListOf<Double>()
        // Matrix times column vector; only the first two entries of the vector are used.
        result.add(matrix[0][0] * vector[0] + matrix[0][1] * vector[1])
        result.add(matrix[1][0] * vector[0] + matrix[1][1] * vector[1])
        return result
    }

    // Kalman update of (mu1, sigma1) with the measurement (mu2, sigma2); returns (covariance, mean)
    private fun kalmanUpdate(
        mu1: List<Double>,
        sigma1: Array<Array<Double>>,
        mu2: List<Double>,
        sigma2: Array<Array<Double>>
    ): Pair<Array<Array<Double>>, List<Double>> {
        // K = sigma1(sigma1 + sigma2)^-1 leans toward the measurement when sigma1 is large
        // relative to sigma2; the mean becomes mu1 + K(mu2 - mu1) and the covariance (I -
        // K)sigma1. Example: equal diagonal covariances give K = I/2, so the mean lands halfway
        // and the variances halve.
        val K = multiplyMatrices(sigma1, invertMatrix(addMatrices(sigma1, sigma2)))
        val mu = addVectors(mu1, multiplyVector(K, subtractVectors(mu2, mu1)))
        val sigma = multiplyMatrices(subtractMatrices(identityMatrix(2), K), sigma1)
        return Pair(sigma, mu)
    }

    private fun identityMatrix(n: Int): Array<Array<Double>> {
        val matrix = Array(n) { Array(n) { .0 } }
        for (i in 0 until n) {
            matrix[i][i] = 1.0
        }
        return matrix
    }

    private fun addVectors(v1: List<Double>, v2: List<Double>): List<Double> {
        val result = arrayListOf<Double>()
        result.add(v1[0] + v2[0])
        result.add(v1[1] + v2[1])
        return result
    }

    private fun invertMatrix(matrix: Array<Array<Double>>): Array<Array<Double>> {
        val a = matrix[0][0]
        val b = matrix[0][1]
        val c = matrix[1][0]
        val d = matrix[1][1]
        // Closed-form 2×2 inverse; a zero determinant yields infinite or NaN entries.
        val det = 1.0 / (a * d - b * c)
        return arrayOf(arrayOf(d * det, -b * det), arrayOf(-c * det, a * det))
    }

    private fun addMatrices(m1: Array<Array<Double>>, m2: Array<Array<Double>>): Array<Array<Double>> {
        val result = Array(2) { Array(2) { .0 } }
        result[0][0] = m1[0][0] + m2[0][0]
        result[0][1] = m1[0][1] + m2[0][1]
        result[1][0] = m1[1][0] + m2[1][0]
        result[1][1] = m1[1][1] + m2[1][1]
        return result
    }

    private fun subtractVectors(v1: List<Double>, v2: List<Double>): List<Double> {
        val result = arrayListOf<Double>()
        result.add(v1[0] - v2[0])
        result.add(v1[1] - v2[1])
        return result
    }

    private fun subtractMatrices(m1: Array<Array<Double>>, m2: Array<Array<Double>>): Array<Array<Double>> {
        val result = Array(2) { Array(2) { .0 } }
        result[0][0] = m1[0][0] - m2[0][0]
        result[0][1] = m1[0][1] - m2[0][1]
        result[1][0] = m1[1][0] - m2[1][0]
        result[1][1] = m1[1][1] - m2[1][1]
        return result
    }

    fun accuracyWeight(duration: Double): Double {
        // Longer gaps get a larger step before exponentiation: any value under 3, negatives
        // included, gives e^0.4 ≈ 1.49, 30 gives e^3 ≈ 20.1, and 80 or more gives e^5 ≈ 148.4.
        var weight = if (duration < 3) .4
        else if (duration < 6) .8
        else if (duration < 10) 1.0
        else if (duration < 40) 3.0
        else if (duration < 80) 4.0
        else 5.0
        weight = Math.exp(weight)
        return weight
    }


    fun timeDiffSeconds(startTime: Long, endTime: Long): Double {
        // Subtracts endTime from startTime and converts milliseconds to seconds: 5000 and 2000
        // give 3.0.
        return (startTime - endTime) / 1000.0
    }

    // Haversine distance in meters between two [lon, lat] points
    fun distanceMeters(point1: List<Double>, point2: List<Double>): Double {
        val lon1: Double = point1[0]
        val lat1: Double = point1[1]
        val lon2: Double = point2[0]
        val lat2: Double = point2[1]

        val radLat1 = lat1 * Math.PI / 180.0
        val radLat2 = lat2 * Math.PI / 180.0

        val a = radLat1 - radLat2
        val b = lon1 * Math.PI / 180.0 - lon2 * Math.PI / 180.0
        // Multiplying the central angle by 6.371e6 m gives meters, so points one degree of
        // latitude apart come to about 111195 m.
        val s = 2 * Math.asin(
            sqrt(
                Math.pow(sin(a / 2), 2.0) + cos(radLat1) * cos(radLat2) * Math.pow(
                    sin(b / 2), 2.0
                )
            )
        )
        return s * 6.371E06
    }


    fun shiftTime(time: Long, seconds: Double): Long {
        // Fractional milliseconds are truncated toward zero: 1.2345 s adds 1234 ms.
        return time + (seconds * 1000).toLong()
    }

    fun fuseLocation(measurement: Location, lastpoint: Location): Location {
        val mu1 = listOf(lastpoint.lon, lastpoint.lat)
        val mu2 = listOf(measurement.lon, measurement.lat)
        val cov1 = lastpoint.cov
        val cov2 = measurement.cov

        // Fusion is skipped unless the measurement's first variance exceeds 5e-05. A fix with hAcc
        // up to 65 starts at exactly 5e-05, so it is fused only after computeCovariance scales it
        // by 1.1 or 2.0, giving 5.5e-05 or 1e-04.
        if (!(cov2[0][0] > 5e-05)) {
            return measurement
        }

        val (cov, mu) = kalmanUpdate(mu1, cov1, mu2, cov2)

        // The measurement is changed in place and returned, and it takes over the predicted
        // point's hAcc.
        measurement.lon = mu[0]
        measurement.lat = mu[1]
        measurement.cov = cov
        measurement.hAcc = lastpoint.hAcc

        return measurement
    }

    fun parseLocation(locationInfo: Map<String, String>): Location {
        // Missing keys fall back to defaults. hAcc, course and speed become -1, and missing
        // coordinates become 0, which isInChina rejects; a value that is present but not numeric
        // throws.
        val lon = locationInfo["lon"]?.toDouble() ?: 0.0
        val lat =  locationInfo["lat"]?.toDouble() ?: 0.0
        val time =  locationInfo["time"]?.toLong() ?: 0L
        val hAcc =  locationInfo["hAcc"]?.toDouble() ?: -1.0
        val cov =  arrayOf(arrayOf(0.0, 0.0), arrayOf(0.0, 0.0))
        val course = locationInfo["course"]?.toDouble() ?: -1.0
        val speed =  locationInfo["speed"]?.toDouble() ?: -1.0
        val locTime = locationInfo["locationTime"]?.toLong() ?: 0L

        val location = Location(lon, lat, time, hAcc, cov, course, speed, locTime)
        // A missing hAcc of -1 falls in the lowest tier.
        location.cov = covarianceForAccuracy(location.hAcc)

        return location
    }


    fun destinationPoint(lat1: Double, lon1: Double, heading: Double, distanceKm: Double): List<Double> {
        val R = 6371.0 // Radius of the earth in kilometers
        val headingRad = Math.PI * heading / 180.0
        val latRad = Math.PI * lat1 / 180.0
        val lonRad = Math.PI * lon1 / 180.0
        // Great-circle destination on a 6371 km sphere; a distance of 0 returns the start point
        // for any heading.
        val lat2 = kotlin.math.asin(sin(latRad) * cos(distanceKm / R) + cos(latRad) * sin(distanceKm / R) * cos(
            headingRad
        ))

        val lon2 = lonRad + atan2(
            sin(headingRad) * sin(distanceKm / R) * cos(latRad),
            cos(distanceKm / R) - sin(latRad) * sin(lat2)
        )

        val lat2Deg = lat2 * 180 / Math.PI
        val lon2Deg = lon2 * 180 / Math.PI

        return listOf(lat2Deg, lon2Deg)
    }

    fun isInChina(latitude: Double?, longitude: Double?): Boolean {
        // Rectangle test on longitude 73.66 to 135.05 and latitude 3.86 to 53.55; nulls and exact
        // zeros are rejected first.
        return latitude != null && latitude != 0.0 && longitude != null && longitude != 0.0 && 73.66 <= longitude && longitude <= 135.05 && 3.86 <= latitude && latitude <= 53.55
    }


    fun transposeMatrix(vector1: Array<Array<Double>>): Array<Array<Double>> {
        val result = Array(2) { Array(2) { 0.0 } }
        // Swaps the off-diagonal entries. This helper and the two below it assume 2×2 input and
        // return new arrays.
        result[0][0] = vector1[0][0]
        result[0][1] = vector1[1][0]
        result[1][0] = vector1[0][1]
        result[1][1] = vector1[1][1]
        return result
    }


    fun scaleMatrix(vector1: Array<Array<Double>>, scalar: Double): Array<Array<Double>> {
        val result = Array(2) { Array(2) { 0.0 } }
        result[0][0] = vector1[0][0] * scalar
        result[0][1] = vector1[0][1] * scalar
        result[1][0] = vector1[1][0] * scalar
        result[1][1] = vector1[1][1] * scalar
        return result
    }

    fun multiplyMatrices(matrix1: Array<Array<Double>>, matrix2: Array<Array<Double>>): Array<Array<Double>> {
        val result = Array(2) { Array(2) { 0.0 } }
        result[0][0] = matrix1[0][0] * matrix2[0][0] + matrix1[0][1] * matrix2[1][0]
        result[0][1] = matrix1[0][0] * matrix2[0][1] + matrix1[0][1] * matrix2[1][1]
        result[1][0] = matrix1[1][0] * matrix2[0][0] + matrix1[1][1] * matrix2[1][0]
        result[1][1] = matrix1[1][0] * matrix2[0][1] + matrix1[1][1] * matrix2[1][1]
        return result
    }

    fun covarianceForAccuracy(accuracy: Double): Array<Array<Double>> {

        // Up to 65 m gives 5e-05 and 1e-04 on the diagonal, below 100 m raises the first entry to
        // 2e-04, and 100 m or more uses 2e-03 and 1e-03.
        val covariance = if (accuracy <= 65.0) {
            arrayOf(arrayOf(.00005, .0), arrayOf(.0, .0001))
        } else if (accuracy < 100) {
            arrayOf(arrayOf(.0002, .0), arrayOf(.0, .0001))
        } else {
            arrayOf(arrayOf(.002, .0), arrayOf(.0, .001))
        }
        return covariance
    }
}
