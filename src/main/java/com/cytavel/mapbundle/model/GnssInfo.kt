/*
 * Holds a mutable snapshot of the visible satellites, refreshed in place from a platform
 * GnssStatus. updateWithGnssStatus resets the count and rebuilds the list on each call.
 * getConstellationName turns each constellation constant into the label stored on the entry.
 */
package com.cytavel.mapbundle.model

import android.location.GnssStatus
import android.os.Build

/**
 * 卫星信息
 */
class GnssInfo(
    var satelliteCount: Int = 0,

    val satellites: MutableList<Satellite> = mutableListOf()
) {

    fun updateWithGnssStatus(status: GnssStatus) {
        // Below Android 7.0 nothing is touched, so the previous count and list stay as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // ✅ Android 7.0+ 显示可见卫星数（satelliteCount）
            satelliteCount = status.satelliteCount
            // The list is cleared first so satellites from an earlier status do not linger next to
            // the new ones.
            satellites.clear()

            // ✅ Android 7.0+ 遍历所有卫星（不限定 usedInFix）
            for (i in 0 until satelliteCount) {
                // 每颗卫星使用独立的对象，避免列表中的元素互相覆盖
                val tempSatellite = Satellite(0, "", 0f, 0f, 0f, false)

                // A read that throws drops only that satellite, so the list can end up shorter
                // than satelliteCount.
                try {

                    val prn = status.getSvid(i) ?: 0 // 卫星 ID
                    val constellation =
                        status.getConstellationType(i) ?: 0  // 星座类型
                    val snr = status.getCn0DbHz(i) ?: 0f                    // 信噪比
                    val elevation = status.getElevationDegrees(i) ?: 0f          // 仰角
                    val azimuth = status.getAzimuthDegrees(i) ?: 0f              // 方位角
                    val usedInFix = status.usedInFix(i) ?: false            // 是否参与定位


                    tempSatellite.also {
                        it.prn = prn
                        it.constellation = getConstellationName(constellation)
                        it.snr = snr
                        it.elevation = elevation
                        it.azimuth = azimuth
                        it.usedInFix = usedInFix
                    }
                    satellites.add(tempSatellite)

                } catch (_: Exception) {
                    // 容错处理，避免单个卫星异常影响整体
                }

            }

        }
    }

    companion object {
        /**
         * 将星座类型常量转换为可读名称
         */
        fun getConstellationName(type: Int): String {
            // Constants not listed here fall to the else label, so 0 gives "未知(0)".
            return when (type) {
                GnssStatus.CONSTELLATION_GPS -> "GPS"
                GnssStatus.CONSTELLATION_SBAS -> "SBAS"
                GnssStatus.CONSTELLATION_GLONASS -> "GLONASS"
                GnssStatus.CONSTELLATION_QZSS -> "QZSS"
                GnssStatus.CONSTELLATION_BEIDOU -> "北斗"
                GnssStatus.CONSTELLATION_GALILEO -> "伽利略"
                GnssStatus.CONSTELLATION_IRNSS -> "IRNSS"
                else -> "未知($type)"
            }
        }
    }

}
