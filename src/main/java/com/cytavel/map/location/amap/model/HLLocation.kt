/*
 * Extends `android.location.Location` with fields taken from an AMap SDK `AMapLocation`: location
 * type, GPS accuracy, trust level, scenario, a normalized error code and reverse-geocode text.
 * Both constructors first copy the base `Location` state through `super`. When the source is an
 * `AMapLocation`, `fromAMapLocation` then refills the fields and turns the SDK's raw ints into the
 * nested enums through the companion converters. For any other `Location`, only the mock flag is
 * taken and the extension fields keep their defaults. The address getters all read from
 * `revGeoInfo`, and mock state lives in a private flag behind the overridden `isMock` and
 * `setMock`.
 */
package com.cytavel.map.location.amap.model

import android.location.Location
import com.amap.api.location.AMapLocation

class HLLocation : Location {

    /**
     * 逆地址信息实体
     */
    var revGeoInfo: HLRevGeoInfo = HLRevGeoInfo()
    
    /**
     * Stays `LOCATION_TYPE_UNKNOWN` unless the source was an `AMapLocation`.
     */
    var locationType: LocationType =
        LocationType.LOCATION_TYPE_UNKNOWN
    var gpsAccuracyStatus: GpsAccuracyStatus =
        GpsAccuracyStatus.GPS_ACCURACY_UNKNOWN
    /**
     * Defaults to the highest trust, so a plain `Location` source reads as `TRUSTED_LEVEL_HIGH`.
     */
    var trustedLevel: TrustedLevel =
        TrustedLevel.TRUSTED_LEVEL_HIGH
    /**
     * Raw scenario number copied from the SDK without conversion; 0 for a plain `Location`.
     */
    var conScenario = 0

    /**
     * Holds the code after `convertErrorCode`, not the SDK's raw value; 0 for a plain `Location`.
     */
    var errorCode: Int = 0

    var errorInfo: String = ""
    /**
     * Backs `isMock` and `setMock` instead of the base class's own mock state.
     */
    private var mIsMock = false

    /**
     * The runtime type check lets an `AMapLocation` passed as a plain `Location` still get the
     * full conversion.
     */
    constructor(l: Location) : super(l) {
        if (l is AMapLocation) {
            fromAMapLocation(l)
        } else {
            // Only the mock flag is read here; every other extension field keeps its default.
            mIsMock = l.isFromMockProvider
        }
    }

    constructor(l: AMapLocation) : super(l) {
        fromAMapLocation(l)
    }

    /**
     * Re-reads the core coordinates from the AMap getters after `super` has copied them, then
     * fills every extension field from the same source.
     */
    private fun fromAMapLocation(gd: AMapLocation) {
        latitude = gd.latitude
        longitude = gd.longitude
        altitude = gd.altitude
        bearing = gd.bearing
        speed = gd.speed
        accuracy = gd.accuracy

        provider = gd.provider

        // Uses the SDK's own `isMock` flag rather than the `Location` provider check.
        mIsMock = gd.isMock
        // Each converter maps unlisted raw ints to a fallback value, so unexpected SDK codes never
        // throw.
        locationType = convertGDLocationType(gd.locationType)

        gpsAccuracyStatus = convertGDGpsAccuracyStatus(gd.gpsAccuracyStatus)
        trustedLevel = convertGDTrustedLevel(gd.trustedLevel)
        conScenario = gd.conScenario

        // For example, a raw 2 becomes 12 (`ERROR_CODE_FAILURE_LOCATION_PERMISSION`), while a raw
        // 7 is kept as 7.
        errorCode = convertErrorCode(gd.errorCode)
        errorInfo = gd.errorInfo

        initReverseGeoInfo(gd)
    }

    /**
     * Replaces each null SDK string with "", so `HLRevGeoInfo` and the getters below always
     * receive non-null text.
     */
    private fun initReverseGeoInfo(gd: AMapLocation) {
        val country = gd.country ?: ""
        val address = gd.address ?: ""
        val province = gd.province ?: ""
        val city = gd.city ?: ""
        val cityCode = gd.cityCode ?: ""
        val adCode = gd.adCode ?: ""
        val district = gd.district ?: ""
        val street = gd.street ?: ""
        val streetNum = gd.streetNum ?: ""
        val poiName = gd.poiName ?: ""
        val aoiName = gd.aoiName ?: ""
        val description = gd.description ?: ""

        // Latitude and longitude are passed by position; the other arguments are passed by name,
        // so their order here does not matter.
        revGeoInfo = HLRevGeoInfo(
            gd.latitude, gd.longitude, country = country, address = address, province = province, city = city,
            cityCode = cityCode, adCode = adCode, district = district, street = street, streetNum = streetNum,
            poiName = poiName, aoiName = aoiName, description = description
        )
    }

    /**
     * These getters only delegate to `revGeoInfo`; for a non-AMap source they return whatever a
     * default `HLRevGeoInfo()` holds.
     */
    val country: String
        get() = revGeoInfo.country

    val address: String
        get() = revGeoInfo.address

    val province: String
        get() = revGeoInfo.province

    val city: String
        get() = revGeoInfo.city

    val cityCode: String
        get() = revGeoInfo.cityCode

    val adCode: String
        get() = revGeoInfo.adCode

    val district: String
        get() = revGeoInfo.district

    val street: String
        get() = revGeoInfo.street

    val streetNum: String
        get() = revGeoInfo.streetNum

    val poiName: String
        get() = revGeoInfo.poiName

    val aoiName: String
        get() = revGeoInfo.aoiName

    val description: String
        get() = revGeoInfo.description

    /**
     * check whether this object is came from mock provider.
     */
    override fun isMock(): Boolean {
        return mIsMock
    }

    /**
     * Writes the same private flag that `isMock` reads, so the two always agree.
     */
    override fun setMock(mock: Boolean) {
        mIsMock = mock
    }

    /**
     * 高德定位类型
     */
    enum class LocationType {

        //Unknown type.   
        LOCATION_TYPE_UNKNOWN,

        //Cell type.    
        LOCATION_TYPE_CELL,
        //Coarse type.    
        LOCATION_TYPE_COARSE_LOCATION,
        //FIXCACHE type.   
        LOCATION_TYPE_FIX_CACHE,
        //GPS type.    
        LOCATION_TYPE_GPS,
        //Cache type.
        LOCATION_TYPE_LAST_LOCATION_CACHE,
        //Offline type.    
        LOCATION_TYPE_OFFLINE,
        //SAMEREQUEST type.   
        LOCATION_TYPE_SAME_REQ,
        //WiFi type.     
        LOCATION_TYPE_WIFI
    }

    /**
     * GPS定位精度
     */
    enum class GpsAccuracyStatus {
        //GPS无效数据.    
        GPS_ACCURACY_UNKNOWN,

        //GPS高精度状态.    
        GPS_ACCURACY_GOOD,

        //GPS低精度状态.   
        GPS_ACCURACY_BAD
    }

    /**
     * Declared from worst to best, so `ordinal` rises with trust (BAD 0 to HIGH 3), while the SDK
     * codes run the other way (1 high to 4 bad).
     */
    enum class TrustedLevel {
        //极不靠谱定位结果     
        TRUSTED_LEVEL_BAD,

        //不靠谱定位结果      
        TRUSTED_LEVEL_LOW,

        //一般靠谱定位结果    
        TRUSTED_LEVEL_NORMAL,

        //靠谱定位结果,此级别可信度最高    
        TRUSTED_LEVEL_HIGH
    }

    /**
     * Adds the extension fields after the base `Location` text; `revGeoInfo` appears through its
     * own `toString`.
     */
    override fun toString(): String {
        return "HLLocation[" +
                super.toString() +
                ", " + revGeoInfo +
                ", gpsAccuracy=" + gpsAccuracyStatus +
                ", locationType=" + locationType +
                ", trustedLevel=" + trustedLevel +
                ", conScenario=" + conScenario +
                ", errorCode=" + errorCode +
                ", errorInfo=" + errorInfo +
                "]"
    }

    /**
     * Normalized error codes plus static converters, used by `fromAMapLocation` and callable
     * without an instance.
     */
    companion object {

        /**
         * 错误码：定位结果为空
         */
        const val ERROR_CODE_NULL_LOCATION_RESULT = -1

        /**
         * 错误码：无效参数
         */
        const val ERROR_CODE_INVALID_PARAMETER = 1

        /**
         * 错误码：WIFI信息不足
         */
        const val ERROR_CODE_FAILURE_WIFI_INFO = 2

        /**
         * 错误码：未获取到其他参数
         */
        const val ERROR_CODE_FAILURE_LOCATION_PARAMETER = 3

        /**
         * 错误码：网络连接异常
         */
        const val ERROR_CODE_FAILURE_CONNECTION = 4

        /**
         * 错误码：定位结果解析失败
         */
        const val ERROR_CODE_FAILURE_PARSER = 5

        /**
         * 错误码：定位服务返回定位失败
         */
        const val ERROR_CODE_FAILURE_LOCATION = 6

        /**
         * 错误码：KEY鉴权失败
         */
        const val ERROR_CODE_FAILURE_AUTH = 7

        /**
         * 错误码：其他错误
         */
        const val ERROR_CODE_UNKNOWN = 8

        /**
         * 错误码：初始化异常
         */
        const val ERROR_CODE_FAILURE_INIT = 9

        /**
         * 错误码：定位服务启动失败
         */
        const val ERROR_CODE_SERVICE_FAIL = 10

        /**
         * 错误码：基站定位失败
         */
        const val ERROR_CODE_FAILURE_CELL = 11

        /**
         * 错误码：缺少定位权限
         */
        const val ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12

        /**
         * 错误码：缺少 WIFI 和基站信息
         */
        const val ERROR_CODE_FAILURE_NOWIFIANDAP = 13

        /**
         * 错误码：GPS 搜星数量不足，亦即没有开启GPS
         */
        const val ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 14

        /**
         * 错误码：模拟位置错误
         */
        const val ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15

        /**
         * 错误码：等效于错误码12
         */
        const val ERROR_CODE_AIRPLANEMODE_WIFIOFF = 18

        /**
         * 错误码：等效于错误码 12，
         */
        const val ERROR_CODE_NOCGI_WIFIOFF = 19

        /**
         * 错误码：后台返回定位权限不足
         */
        const val ERROR_CODE_FAILURE_COARSE_LOCATION = 20

        /**
         * app或Context为null
         */
        const val ERROR_CODE_NULL_APP_CONTEXT = -3

        /**
         * 无补偿过，没有缓存定位结果被选择
         */
        const val ERROR_CODE_NO_COMPENSATION_CACHE = 33

        /**
         * 当前手机联网失败。请排查设备是否有网络信号或检查应用权限
         */
        const val ERROR_CODE_NETWORK = 34

        /**
         * Raw 1 to 4 map from `HIGH` down to `BAD`, for example 3 becomes `TRUSTED_LEVEL_LOW`; any
         * other value, including 0, falls back to `HIGH`.
         */
        fun convertGDTrustedLevel(trustedLevel: Int): TrustedLevel {
            return when (trustedLevel) {
                1 -> TrustedLevel.TRUSTED_LEVEL_HIGH
                2 -> TrustedLevel.TRUSTED_LEVEL_NORMAL
                3 -> TrustedLevel.TRUSTED_LEVEL_LOW
                4 -> TrustedLevel.TRUSTED_LEVEL_BAD
                else -> TrustedLevel.TRUSTED_LEVEL_HIGH
            }
        }

        /**
         * Only 0 and 1 carry meaning here: 0 is `BAD` and 1 is `GOOD`. The value -1 and every
         * other number become `UNKNOWN`.
         */
        fun convertGDGpsAccuracyStatus(gpsAccuracyStatus: Int): GpsAccuracyStatus {
            return when (gpsAccuracyStatus) {
                -1 -> GpsAccuracyStatus.GPS_ACCURACY_UNKNOWN
                0 -> GpsAccuracyStatus.GPS_ACCURACY_BAD
                1 -> GpsAccuracyStatus.GPS_ACCURACY_GOOD
                else -> GpsAccuracyStatus.GPS_ACCURACY_UNKNOWN
            }
        }

        /**
         * Raw codes 3, 7 and 10 have no case, so they become `LOCATION_TYPE_UNKNOWN`, as does any
         * other unlisted value; for example, 5 becomes `LOCATION_TYPE_WIFI`.
         */
        fun convertGDLocationType(locationType: Int): LocationType {
            return when (locationType) {
                1 -> LocationType.LOCATION_TYPE_GPS
                2 -> LocationType.LOCATION_TYPE_SAME_REQ
                4 -> LocationType.LOCATION_TYPE_FIX_CACHE
                5 -> LocationType.LOCATION_TYPE_WIFI
                6 -> LocationType.LOCATION_TYPE_CELL
                8 -> LocationType.LOCATION_TYPE_OFFLINE
                9 -> LocationType.LOCATION_TYPE_LAST_LOCATION_CACHE
                11 -> LocationType.LOCATION_TYPE_COARSE_LOCATION
                else -> LocationType.LOCATION_TYPE_UNKNOWN
            }
        }

        /**
         * Remaps selected SDK codes onto this class's constants and returns every other value
         * unchanged. The -1 and -3 cases return the same number. The raw codes -2, -999 and 2 all
         * collapse into 12.
         */
        fun convertErrorCode(errorCode: Int): Int {
            return when (errorCode) {
                -1 -> ERROR_CODE_NULL_LOCATION_RESULT
                // A raw 1 becomes 34 (`ERROR_CODE_NETWORK`), not `ERROR_CODE_INVALID_PARAMETER`,
                // which shares the value 1.
                1 -> ERROR_CODE_NETWORK
                -2, -999, 2 -> ERROR_CODE_FAILURE_LOCATION_PERMISSION
                // A raw 4 becomes 3 (`ERROR_CODE_FAILURE_LOCATION_PARAMETER`), while a raw 3 has
                // no case and passes through as 3.
                4 -> ERROR_CODE_FAILURE_LOCATION_PARAMETER
                -4 -> ERROR_CODE_FAILURE_INIT
                -3 -> ERROR_CODE_NULL_APP_CONTEXT
                else -> errorCode
            }
        }
    }
}
