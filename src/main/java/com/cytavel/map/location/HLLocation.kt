/*
 * Extends android.location.Location with the extra data of an AMap fix: reverse-geocoded address
 * fields, location source, GPS accuracy, trust level, scenario and error details, each translated
 * from AMap's integer codes into this class's enums and error codes by the companion converters.
 * Building from an AMapLocation, or from a Location that is one, runs fromAMapLocation, which
 * copies the coordinates and converts every code. A plain Location keeps the base copy and takes
 * only its mock flag. Mock state lives in mIsMock, which isMock and setMock read and write, and
 * the address getters read from revGeoInfo.
 */
package com.cytavel.map.location

import android.location.Location
import com.amap.api.location.AMapLocation

class HLLocation : Location {
    /**
     * 是否来自模拟数据
     */
    private var mIsMock: Boolean = false

    /**
     * Copied unchanged from AMapLocation.conScenario; stays 0 when built from a plain Location.
     */
    var conScenario: Int  = 0

    /** 错误码。
     */
    var errorCode: Int  = 0


    /**
     * 逆地理信息
     */
    var revGeoInfo: HLRevGeoInfo = HLRevGeoInfo(0.0, 0.0)

    /**
     * 定位的错误信息描述。
     */
    var errorInfo: String = ""

    /**
     * 定位方式的描述
     */
    var locationType: LocationType = LocationType.LOCATION_TYPE_UNKNOWN

    /**
     * GPS 精度状态
     */
    var gpsAccuracyStatus: GpsAccuracyStatus = GpsAccuracyStatus.GPS_ACCURACY_UNKNOWN

    /**
     * Defaults to HIGH, so a plain Location, like any unmatched AMap code, reads as high trust.
     */
    var trustedLevel: TrustedLevel = TrustedLevel.TRUSTED_LEVEL_HIGH

    companion object {

        /**
         * Only -1, -3, 9 and 12 are produced by remapping in convertErrorCode; other values here
         * come back only when the incoming code already equals them.
         */
        const val ERROR_CODE_NULL_LOCATION_RESULT = -1
        const val ERROR_CODE_NULL_APP_CONTEXT = -3
        const val ERROR_CODE_INVALID_PARAMETER = 1
        const val ERROR_CODE_FAILURE_WIFI_INFO = 2
        const val ERROR_CODE_FAILURE_LOCATION_PARAMETER = 3
        const val ERROR_CODE_FAILURE_CONNECTION = 4
        const val ERROR_CODE_FAILURE_PARSER = 5
        const val ERROR_CODE_FAILURE_LOCATION = 6
        const val ERROR_CODE_FAILURE_AUTH = 7
        const val ERROR_CODE_UNKNOWN = 8
        const val ERROR_CODE_FAILURE_INIT = 9
        const val ERROR_CODE_SERVICE_FAIL = 10
        const val ERROR_CODE_FAILURE_CELL = 11
        const val ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12
        const val ERROR_CODE_FAILURE_NOWIFIANDAP = 13
        const val ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 14
        const val ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15
        const val ERROR_CODE_AIRPLANEMODE_WIFIOFF = 18
        const val ERROR_CODE_NOCGI_WIFIOFF = 19
        const val ERROR_CODE_FAILURE_COARSE_LOCATION = 20
        const val ERROR_CODE_NO_COMPENSATION_CACHE = 33
        /**
         * Remaps negative codes: -2 and -999 become 12, -4 becomes 9, and -1 and -3 stay as they
         * are; any other value, such as 7 or -5, is returned unchanged.
         */
        fun convertErrorCode(error: Int): Int {
            return when(error) {
                (-2), (-999) -> ERROR_CODE_FAILURE_LOCATION_PERMISSION
                (-3) -> ERROR_CODE_NULL_APP_CONTEXT
                (-1) -> ERROR_CODE_NULL_LOCATION_RESULT
                (-4) -> ERROR_CODE_FAILURE_INIT   //定位初始化失败
                else -> error
            }
        }

        /**
         * Unlisted codes such as 3, 7 or 10 fall to UNKNOWN.
         */
        fun convertLocationType(type: Int): LocationType {
            return when (type) {
                1 -> LocationType.LOCATION_TYPE_GPS
                2 -> LocationType.LOCATION_TYPE_SAME_REQ
                4 -> LocationType.LOCATION_TYPE_FIX_CACHE
                5 -> LocationType.LOCATION_TYPE_WIFI
                6 -> LocationType.LOCATION_TYPE_CELL
                8 -> LocationType.LOCATION_TYPE_OFFLINE
                9 -> LocationType.LOCATION_TYPE_LAST_LOCATION_CACHE
                11 -> LocationType.LOCATION_TYPE_COARSE_LOCATION
                else ->  LocationType.LOCATION_TYPE_UNKNOWN
            }
        }

        /**
         * 0 is BAD and 1 is GOOD; any other value is UNKNOWN.
         */
        fun convertGpsAccuracy(gpsAccuracy: Int): GpsAccuracyStatus{
            return when (gpsAccuracy) {
                0 -> GpsAccuracyStatus.GPS_ACCURACY_BAD
                1 -> GpsAccuracyStatus.GPS_ACCURACY_GOOD
                else -> GpsAccuracyStatus.GPS_ACCURACY_UNKNOWN
            }
        }

        /**
         * 2, 3 and 4 map to NORMAL, LOW and BAD; everything else, including 0 and 1, maps to HIGH.
         */
        fun convertTrustedLevel(trustedLevel: Int): TrustedLevel {
            return when(trustedLevel){
                2 -> TrustedLevel.TRUSTED_LEVEL_NORMAL
                3 -> TrustedLevel.TRUSTED_LEVEL_LOW
                4 -> TrustedLevel.TRUSTED_LEVEL_BAD
                else -> TrustedLevel.TRUSTED_LEVEL_HIGH
            }
        }
    }

    /**
     * super(l) copies the base Location fields; an AMapLocation passed as a plain Location still
     * gets the full conversion, while any other Location takes only its mock flag and leaves the
     * extra fields at their defaults.
     */
    constructor(l: Location) : super(l) {
        if (l is AMapLocation) {
            this.fromAMapLocation(l)
        } else {
            this.mIsMock = l.isFromMockProvider
        }
    }

    /**
     * Gives the same result as the Location constructor given an AMapLocation.
     */
    constructor(l: AMapLocation): super(l) {
        this.fromAMapLocation(l)
    }

    private fun fromAMapLocation(l: AMapLocation) {
        this.latitude = l.latitude
        this.longitude = l.longitude
        this.altitude = l.altitude
        this.bearing = l.bearing
        this.speed = l.speed
        this.accuracy = l.accuracy
        this.provider = l.provider
        this.mIsMock = l.isMock()
        this.locationType = convertLocationType(l.locationType)
        this.gpsAccuracyStatus =  convertGpsAccuracy(l.getGpsAccuracyStatus())
        this.trustedLevel = convertTrustedLevel(l.trustedLevel)
        this.conScenario  = l.conScenario
        this.errorCode = convertErrorCode(l.errorCode)
        this.errorInfo = l.errorInfo
        // Built last, with each null AMap string replaced by an empty string.
        initReverseGeoInfo(l)
    }

    private fun initReverseGeoInfo(aMapLocation: AMapLocation) {
        val latitude: Double = aMapLocation.getLatitude()
        val longitude: Double = aMapLocation.getLongitude()
        this.revGeoInfo = HLRevGeoInfo(
            latitude = latitude,
            longitude = longitude,
            country = aMapLocation.country ?: "",
            address = aMapLocation.address ?: "",
            province = aMapLocation.province ?: "",
            city = aMapLocation.city ?: "",
            district = aMapLocation.district ?: "",
            cityCode = aMapLocation.cityCode ?: "",
            adCode = aMapLocation.adCode ?: "",
            poiName = aMapLocation.poiName ?: "",
            street = aMapLocation.street ?: "",
            streetNum = aMapLocation.streetNum ?: "",
            aoiName = aMapLocation.aoiName ?: "",
            description = aMapLocation.description ?: ""
        )
    }

    /**
     * 返回国家，可能为null
     * @return
     */
    fun getCountry(): String? {
        // After fromAMapLocation these fields hold an empty string, not null, where AMap had no
        // value; for a plain Location they come from the default HLRevGeoInfo(0.0, 0.0).
        return revGeoInfo.country
    }

    /**
     * 返回省份名，可能为null
     * @return
     */
    fun getProvince(): String? {
        return revGeoInfo.province
    }

    /**
     * 返回城市名称，可能为null
     * @return
     */
    fun getCity(): String? {
        return revGeoInfo.city
    }

    /**
     * 返回城区名称，可能为null
     * @return
     */
    fun getDistrict(): String? {
        return revGeoInfo.district
    }

    /**
     * 返回城市编码
     * @return
     */
    fun getCityCode(): String? {
        return revGeoInfo.cityCode
    }

    /**
     * 返回地区编码
     * @return
     */
    fun getAdCode(): String? {
        return revGeoInfo.adCode
    }

    /**
     * 获取当前位置描述
     * @return
     */
    fun getAddress(): String? {
        return revGeoInfo.address
    }

    /**
     * 返回当前定位结果来源的结果的名称
     * @return
     */
    fun getPoiName(): String? {
        return revGeoInfo.poiName
    }

    /**
     * 返回街道信息，可能为null
     * @return
     */
    fun getStreet(): String? {
        return revGeoInfo.street
    }

    /**
     * 返回门牌信息，可能为null
     * @return
     */
    fun getStreetNum(): String? {
        return revGeoInfo.streetNum
    }

    /**
     * 返回aoi名称，可能为null
     * @return
     */
    fun getAoiName(): String? {
        return revGeoInfo.aoiName
    }

    fun getDescription(): String? {
        return revGeoInfo.description
    }

    /**
     * Returns mIsMock, so callers see the value copied from AMapLocation.isMock() or
     * isFromMockProvider, or the value set later through setMock.
     */
    override fun isMock(): Boolean {
        return mIsMock
    }

    override fun setMock(isMock: Boolean) {
        mIsMock = isMock
    }

    /**
     * Appends the base Location text first, then revGeoInfo's own toString, then the converted
     * enum names and error fields.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("HLLocation[")
        sb.append(super.toString())
        sb.append(", ")
        sb.append(revGeoInfo)
        sb.append(", gpsAccuracy=")
        sb.append(gpsAccuracyStatus)
        sb.append(", locationType=")
        sb.append(locationType)
        sb.append(", trustedLevel=")
        sb.append(trustedLevel)
        sb.append(", conScenario=")
        sb.append(conScenario)
        sb.append(", errorCode=")
        sb.append(errorCode)
        sb.append(", errorInfo=")
        sb.append(errorInfo)
        sb.append("]")
        return sb.toString()
    }


    /**
     * 定位类型枚举
     */
    enum class LocationType {
        /**
         * Declaration order does not follow the AMap codes: code 1 maps to GPS, whose ordinal is
         * 4, so convert by value and never by ordinal.
         */
        LOCATION_TYPE_UNKNOWN,
        LOCATION_TYPE_CELL,
        LOCATION_TYPE_COARSE_LOCATION,
        LOCATION_TYPE_FIX_CACHE,
        LOCATION_TYPE_GPS,
        LOCATION_TYPE_LAST_LOCATION_CACHE,
        LOCATION_TYPE_OFFLINE,
        LOCATION_TYPE_SAME_REQ,
        LOCATION_TYPE_WIFI
    }

    /**
     * Ordinal order UNKNOWN, GOOD, BAD differs from the input codes, where 0 is BAD and 1 is GOOD.
     */
    enum class GpsAccuracyStatus {
        GPS_ACCURACY_UNKNOWN,
        GPS_ACCURACY_GOOD,
        GPS_ACCURACY_BAD
    }

    enum class TrustedLevel{
        /**
         * Ordinals rise from BAD to HIGH with trust, while convertTrustedLevel's input codes 2 to
         * 4 fall as trust drops.
         */
        TRUSTED_LEVEL_BAD,
        TRUSTED_LEVEL_LOW,
        TRUSTED_LEVEL_NORMAL,
        TRUSTED_LEVEL_HIGH
    }

}
