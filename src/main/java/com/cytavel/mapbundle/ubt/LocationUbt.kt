/*
 * Records location-correction tracking events and turns satellite and location-point data into
 * JSON strings for tracking. logLocationCorrectionUbt compares the before and after coordinates
 * and measures the distance between them. It then fills a UbtPointEvent with business info and
 * passes it to HiUbtManager for tracking. The two toJson extensions share no state with it or with
 * each other; each builds org.json objects field by field and returns their string form.
 */
package com.cytavel.mapbundle.ubt

import com.amap.api.maps.model.LatLng
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.mapbundle.MapSessionId
import com.cytavel.mapbundle.model.GnssInfoForUbt
import com.cytavel.mapbundle.model.LocationPoint
import com.cytavel.mapbundle.model.SatelliteForUbt
import com.cytavel.mapbundle.util.DistanceCalculator
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONObject

/**
 * 定位相关ubt埋点工具类
 */
object LocationUbt {

    private const val TAG = "LocationUbt"

    /**
     * 记录定位纠偏的信息
     *
     * @param correctionType 纠偏类型
     */
    @JvmStatic
    fun logLocationCorrectionUbt(
        beforeLat: Double,
        beforeLng: Double,
        afterLat: Double,
        afterLng: Double,
        correctionType: String
    ) {
        //纠偏之后的位置和之前的位置不一致时，才会认为纠偏成功
        val isCorrection = if (beforeLat == afterLat && beforeLng == afterLng) 0 else 1

        // Identical before and after points give a distance of zero, which pairs with isCorrection
        // reported as "2".
        val distance = DistanceCalculator.calculateDistance(
            LatLng(
                beforeLat,
                beforeLng
            ), LatLng(afterLat, afterLng)
        )

        UbtPointEvent(
            "apm_recommend_location_correction",
            "helloMap"
        ).apply {
            // The 0/1 flag maps to "2" when the coordinates are unchanged and "1" when they
            // differ, so "0" is never sent.
            this.putBusinessInfo("isCorrection", if (isCorrection != 0) "1" else "2")
            this.putBusinessInfo("afterLat", afterLat.toString())
            this.putBusinessInfo("afterLng", afterLng.toString())
            this.putBusinessInfo("beforeLng", beforeLng.toString())
            this.putBusinessInfo("beforeLat", beforeLat.toString())
            this.putBusinessInfo("correctionType", correctionType)
            // A missing session id is sent as an empty string rather than being left out.
            this.putBusinessInfo("map_session_id", MapSessionId.getSessionId() ?: "")
            this.putBusinessInfo("distance", distance.toString())
        }.let {
            HiUbtManager.getInstance().trackEvent(it)
        }
    }

    /**
     * 将GnssInfoForUbt转换为JSON字符串
     */
    fun GnssInfoForUbt.toJson(): String {
        return JSONObject().apply {
            // The count comes from the field as given and is not recounted from the satellites
            // list.
            put("satelliteCount", satelliteCount)
            
            // An empty satellites list still writes "satellites" as an empty array.
            val satellitesArray = JSONArray()
            for (satellite in satellites) {
                val satelliteJson = JSONObject().apply {
                    put("prn", satellite.prn)
                    put("constellation", satellite.constellation)
                    put("snr", satellite.snr)
                    put("elevation", satellite.elevation)
                    put("azimuth", satellite.azimuth)
                    put("usedInFix", satellite.usedInFix)
                }
                satellitesArray.put(satelliteJson)
            }
            put("satellites", satellitesArray)
        }.toString()
    }

    /**
     * 将List<LocationPoint>转换为JSON字符串
     */
    fun List<LocationPoint>.toJson(): String {
        // Each point becomes one object in list order, and an empty list returns "[]".
        val jsonArray = JSONArray()
        for (point in this) {
            val pointJson = JSONObject().apply {
                put("longitude", point.longitude)
                put("latitude", point.latitude)
                put("locationType", point.locationType)
                put("provider", point.provider)
                put("altitude", point.altitude)
                put("speed", point.speed)
                put("bearing", point.bearing)
                put("accuracy", point.accuracy)
                put("verticalAccuracyMeters", point.verticalAccuracyMeters)
            }
            jsonArray.put(pointJson)
        }
        return jsonArray.toString()
    }

}
