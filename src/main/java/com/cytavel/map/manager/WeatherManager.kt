/*
 * Fetches live or forecast weather for an area code from the LBS backend and maps the raw strings
 * into typed weather models. queryWeather is the entry point: it checks an in-memory cache keyed
 * by adCode and the live flag. On a miss or a stale entry it calls fetchWeather, which builds,
 * signs and sends the request and fills an HLWeatherQueryResult. Private extensions convert the
 * first live or forecast record, parsing times, dates, wind direction and wind power; a conversion
 * exception drops that record rather than failing the call. Callers receive result.copy() on both
 * the cached and the fetched path.
 */
package com.cytavel.map.manager

import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.net.api.HLWeatherQueryRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.weather.ForecastWeather
import com.cytavel.map.model.weather.HLForecastWeatherInfo
import com.cytavel.map.model.weather.HLLiveWeatherInfo
import com.cytavel.map.model.weather.HLWeatherBaseInfo
import com.cytavel.map.model.weather.HLWeatherDetails
import com.cytavel.map.model.weather.HLWeatherQueryParams
import com.cytavel.map.model.weather.HLWeatherQueryResult
import com.cytavel.map.model.weather.LiveWeather
import com.cytavel.map.model.weather.WeatherQueryArg0
import com.cytavel.map.model.weather.WeatherQueryArg1
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Description: HLWeatherManager
 */
object WeatherManager {

    /**
     * 查询天气
     * 同一个请求 3 分钟以内有缓存
     */
    suspend fun queryWeather(param: HLWeatherQueryParams): HLWeatherQueryResult {
        // 缓存 key
        val key = param.adCode to param.live

        // 有缓存使用缓存
        cache[key]?.let {
            // 3 分钟（纳秒）
            val timeout = 180_000_000_000L
            // System.nanoTime is monotonic, so the 180-second age check ignores wall-clock
            // changes; an entry stored 100 s ago is returned, while one stored 200 s ago falls
            // through to a new fetch.
            if (System.nanoTime() - it.monoTimestamp < timeout) {
                Log.d("HLWeatherManager", "hit cache")
                return it.result.copy()
            }
        }
        // 发起请求，错误码为 0 或 10000 时写入缓存
        val result = fetchWeather(param)
        // Only results whose error code is 0 or 10000 are cached; a null errorInfo yields null,
        // which is not in the list, so that result and any other code are fetched again next time.
        if (result.errorInfo?.errorCode in listOf(0, 10000)) {
            // Concurrent misses for the same key each fetch, and the later put replaces the
            // earlier entry.
            cache[key] = ResultCache(result, System.nanoTime())
        }
        return result.copy()
    }

    /**
     * 请求实况天气或预报天气
     */
    private suspend fun fetchWeather(param: HLWeatherQueryParams): HLWeatherQueryResult {
        // 获取当前时间：毫秒
        val currentTime = System.currentTimeMillis()
        // param0
        val param0 =
            WeatherQueryArg0(
                param.adCode,
                if (param.live) {
                    // The second field tells the backend which kind of data to return: 0 for live
                    // weather, 1 for forecast.
                    0.toByte()
                } else {
                    1.toByte()
                }
            )
        // 转换成 json 字符串
        val s0 = GsonUtils.toJson(param0)
        val appKey = param.appKey
        // 签名串
        val s1 = RequestSigner.signRequest(s0, param.secretKey, currentTime.toString())
        // param1
        val param1 = WeatherQueryArg1(
            timestamp = currentTime,
            appKey = appKey,
            src = "ANDROID_SDK",
            signature = s1
        )
        // As in the prediction path, one millisecond timestamp feeds both the signature and
        // param1.timestamp, and the signature covers the exact JSON of param0.
        val weatherQueryRequest = HLWeatherQueryRequest(
            arg0 = param0,
            arg1 = param1
        )
        // 发起请求
        val response = HLMapLbsRepo.getWeatherQueryResult(weatherQueryRequest)
        // 回调给调用方的实体
        val callResult = HLWeatherQueryResult(
            params = param
        )
        if (response.isSuccess && response.data != null) {
            val body = response.data!!
            // Only the first element of lives or forecasts is used, depending on param.live, and
            // the other field stays unset. runCatching turns any exception thrown while
            // converting, such as from the date parsing, into a null weather field, while
            // errorInfo is still filled below.
            body.data?.let { weatherQuery ->
                if (param.live) {
                    callResult.liveWeather = weatherQuery.lives
                        ?.firstOrNull()
                        ?.let {
                            runCatching { it.toLiveInfo() }.getOrNull()
                        }
                } else {
                    callResult.forecastWeather = weatherQuery.forecasts
                        ?.firstOrNull()
                        ?.let {
                            runCatching { it.toForecastInfo() }.getOrNull()
                        }
                }
            }
            val errorCode = body.infoCode
            val errorInfo = body.info
            if (errorCode != null && errorInfo != null) {
                // 后台返回的错误信息
                callResult.errorInfo = HLLBSErrorInfo(errorCode, errorInfo)
            } else {
                // 接口请求错误信息
                callResult.errorInfo = HLLBSErrorInfo(response.code, response.msg ?: "")
            }
        } else {
            // 接口请求错误信息
            callResult.errorInfo = HLLBSErrorInfo(response.code, response.msg ?: "")
        }
        return callResult
    }

    /**
     * Pairs a result with the System.nanoTime reading taken when it was stored; that reading only
     * makes sense compared with other nanoTime values in the same process.
     */
    data class ResultCache(val result: HLWeatherQueryResult, val monoTimestamp: Long)

    /**
     * Keyed by (adCode, live), so live and forecast queries for one area are cached separately;
     * entries are replaced but never removed.
     */
    private val cache = ConcurrentHashMap<Pair<String, Boolean>, ResultCache>()

    // extension
    private fun LiveWeather.toLiveInfo(): HLLiveWeatherInfo {
        /**
         * The report time serves as both the base-info time and the details date; a temperature or
         * humidity that is null or not numeric becomes NaN.
         */
        val reportTimeLong = reportTime.parseReportTime()
        return HLLiveWeatherInfo(
            HLWeatherBaseInfo(
                province, city, adCode, reportTimeLong
            ), HLWeatherDetails(
                date = reportTimeLong,
                weather = weather,
                temperature = temperature?.toDoubleOrNull() ?: Double.NaN,
                windDirection = windDirection.parseWindDirection(),
                windPower = windPower.parseWindPower(),
                humidity = humidity?.toDoubleOrNull() ?: Double.NaN
            )
        )
    }

    private fun ForecastWeather.toForecastInfo(): HLForecastWeatherInfo {
        val baseInfo = HLWeatherBaseInfo(province, city, adCode, reportTime.parseReportTime())
        return HLForecastWeatherInfo(
            baseInfo,
            casts.map { cast ->
                val date = cast.date.parseDate()
                // Each forecast day yields a day/night pair sharing the date parsed from
                // cast.date; forecasts carry no humidity, so both halves use NaN.
                val dayCast = HLWeatherDetails(
                    date = date,
                    weather = cast.dayWeather,
                    temperature = cast.dayTemp?.toDoubleOrNull() ?: Double.NaN,
                    windDirection = cast.dayWind.parseWindDirection(),
                    windPower = cast.dayPower.parseWindPower(),
                    humidity = Double.NaN
                )
                val nightCast = HLWeatherDetails(
                    date = date,
                    weather = cast.nightWeather,
                    temperature = cast.nightTemp?.toDoubleOrNull() ?: Double.NaN,
                    windDirection = cast.nightWind.parseWindDirection(),
                    windPower = cast.nightPower.parseWindPower(),
                    humidity = Double.NaN
                )
                dayCast to nightCast
            }
        )
    }

    private fun String.parseWindDirection(): HLWeatherDetails.WindDirection {
        // Unrecognised text, including an empty string, falls back to NONE, the same value that an
        // explicit no-direction reading gets.
        return when (this) {
            "东" -> HLWeatherDetails.WindDirection.E
            "西" -> HLWeatherDetails.WindDirection.W
            "南" -> HLWeatherDetails.WindDirection.S
            "北" -> HLWeatherDetails.WindDirection.N
            "东北" -> HLWeatherDetails.WindDirection.NE
            "东南" -> HLWeatherDetails.WindDirection.SE
            "西北" -> HLWeatherDetails.WindDirection.NW
            "西南" -> HLWeatherDetails.WindDirection.SW
            "无风向" -> HLWeatherDetails.WindDirection.NONE
            "旋转不定" -> HLWeatherDetails.WindDirection.UNCERTAIN
            else -> HLWeatherDetails.WindDirection.NONE
        }
    }

    /**
     * parse wind power string into pair.
     *
     * 3-4 -> 3 to 4
     */
    private fun String.parseWindPower(): Pair<Int, Int> {
        // Splitting on any non-digit gives the bounds: "3-4" becomes ["3","4"] and so 3 to 4; "≤3"
        // becomes ["","3"] and so 0 to 3; a lone "5" gives 5 to 5; and empty or non-numeric text
        // gives 0 to 0.
        val split = this.split("\\D".toRegex())
        return if (split.size > 1) {
            (split.getOrNull(0)?.toIntOrNull() ?: 0) to (split.getOrNull(1)?.toIntOrNull() ?: 0)
        } else {
            val int = split.firstOrNull()?.toIntOrNull() ?: 0
            int to int
        }
    }

    private fun String.parseDate(): Long {
        // A new SimpleDateFormat is created on each call rather than shared. The device's default
        // time zone applies, and text not matching the pattern throws, which the runCatching in
        // fetchWeather absorbs.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return sdf.parse(this)!!.time
    }

    private fun String.parseReportTime(): Long {
        // Same approach with seconds precision; the result is the report time in epoch
        // milliseconds, read in the default zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        return sdf.parse(this)!!.time
    }
}
