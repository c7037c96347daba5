/*
 * Builds events about whether location worked. reportLocationUsable gathers the fix,
 * caller-supplied timings, permission states, the Wi-Fi state, the background flag and a session
 * ID into one UBT point event and sends it. Any exception is caught and only logged.
 * reportLocationResult sends an APM custom log of elapsed time and success, but only when
 * locationResult is true.
 */
package com.cytavel.map.location.amap.utils

import android.content.pm.PackageManager
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.Utils
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.publicbundle.log.LogUtils

object LocationUsableReporter {

    /**
     * These values are the field names in the sent event, so changing a value changes the reported
     * field name.
     */
    private const val MAP_SESSION_KEY = "map_session_id"
    private const val TIME_LENGTH = "locationTimeLength"

    private const val AMAP_AUTHORIZATION = "locationAuthorized"//是否授权成功
    private const val IS_USABLE = "isUsable"//是否可用：1为可用，2为不可用
    private const val AMAP_LOCATION_TYPE = "locationTpye"//定位方式
    private const val AMAP_H_ACCURACY = "hAccuracy"// 精度
    private const val AMAP_SPEED = "speed"//速度
    private const val AMAP_COURSE = "course"//方向
    private const val AMAP_LATITUDE = "latitude"
    private const val AMAP_LONGITUDE = "longitude"
    private const val AMAP_OPEN_WIFI = "openWifi"//Wifi开关
    private const val AMAP_BACKGROUND_FLAG = "background"//后台标识: 1为开启， 2为关闭
    private const val AMAP_BACKGROUND_AUTHORIZATION = "backgroundlocationAuthorized"//后台定位权限状况

    /**
     * These timestamps come from the caller and are reported as given; only locationTms and
     * firstLoadLocationTime are combined, into the time length.
     */
    private const val GET_LOCATION_TMS = "getLocationTms"//获取定位结果的时间
    private const val FIRST_LOAD_LOCATION_TIME = "firstLoadLocationTime"//第一次加载定位结果的时间
    private const val FIRST_GET_START_LOCATION_TIME = "firstGetStartLocationTime"//第一次获取启动定位结果的时间
    private const val FIRST_GET_ONCE_LOCATION_TIME = "firstGetOnceLocationTime"//第一次获取单次定位结果的时间
    private const val FIRST_INIT_APP_LOCATION_TIME = "firstInitAppLocationTime"//第一次获取启动时间

    private const val GAODE_ERROR_CODE = "errorCode"//高德定位的错误码
    private const val AMAP_GPS_ACCURACY = "gpsAccuracy" //高德定位的GPS精度状态



    /**
     * 上报定位是否可用
     */
    fun reportLocationUsable(
        location: AMapLocation?,
        locationTms: Long,
        firstLoadLocationTime: Long,
        firstGetStartLocationTime: Long,
        firstGetOnceLocationTime: Long,
        firstInitAppLocationTime: Long,
        errorCode: Int,
        locationAuthorized: Int,
        backgroundLocationAuthorized: Boolean
    ) {
        try {
            // This check decides whether the fix's position fields are reported or zeroed.
            val isInvalid = LocationManagerUtil.isInvalidLocation(location)

            // A null location falls back to zeros here; an invalid one is forced to zeros below,
            // whatever it held.
            var isUsable = if (isInvalid) 0 else 1
            var locationType = location?.locationType ?: 0
            var accuracy = location?.accuracy ?: 0f
            var latitude = location?.latitude ?: 0.0
            var longitude = location?.longitude ?: 0.0
            // Zeroing keeps an invalid fix's position and accuracy out of the event, but speed and
            // course below are still read from the location object.
            if (isInvalid) {
                isUsable = 0
                locationType = 0
                accuracy = 0f
                latitude = 0.0
                longitude = 0.0
            }
            // A locationTms of zero means no fix time and gives a length of 0; otherwise, for
            // example, 5300 minus a first load time of 5000 gives 300.
            val  timeLength =
                if (locationTms == 0L) 0L else locationTms - firstLoadLocationTime

            //获取Wifi开关状态
            val lastContext = Utils.getApp()
            // The Wi-Fi state is reported as the text "true" or "false".
            val openWifi = WifiSwitch.isWifiOpen(lastContext).toString()
            //获取后台标识
            val backgroundFlag = BackgroundLocationConfig.getBackgroundFlag() == "0"

            //获取全局唯一的会话ID
            val sessionId = SessionManager.getSessionId()


            //record
            val event = UbtPointEvent(
                "apm_APP_start_location_usable", "hitch"
            )
            event.putBusinessInfo(MAP_SESSION_KEY, sessionId)
            event.putBusinessInfo(TIME_LENGTH, timeLength.toString())
            // Any permission result other than PERMISSION_GRANTED is reported as 2.
            event.putBusinessInfo(
                AMAP_AUTHORIZATION, if (locationAuthorized == PackageManager.PERMISSION_GRANTED) {
                    "1"
                } else {
                    "2"
                }
            )
            // isUsable is only ever 0 or 1 here, so the field is 1 when usable and 2 otherwise,
            // never 0.
            event.putBusinessInfo(
                IS_USABLE, if (isUsable == 1) {
                    "1"
                } else {
                    "2"
                }
            )
            event.putBusinessInfo(GET_LOCATION_TMS, locationTms.toString())
            event.putBusinessInfo(FIRST_LOAD_LOCATION_TIME, "$firstLoadLocationTime")
            event.putBusinessInfo(FIRST_GET_START_LOCATION_TIME, firstGetStartLocationTime.toString())
            event.putBusinessInfo(FIRST_GET_ONCE_LOCATION_TIME, firstGetOnceLocationTime.toString())
            event.putBusinessInfo(FIRST_INIT_APP_LOCATION_TIME, firstInitAppLocationTime.toString())
            event.putBusinessInfo(GAODE_ERROR_CODE, errorCode)

            event.putBusinessInfo(AMAP_BACKGROUND_AUTHORIZATION, "${if (backgroundLocationAuthorized) "1" else "2"}")
            // Location type, accuracy, speed, course and coordinates are passed as numbers, not as
            // strings like the timing fields.
            event.putBusinessInfo(AMAP_LOCATION_TYPE, locationType)
            event.putBusinessInfo(AMAP_H_ACCURACY, accuracy)
            event.putBusinessInfo(AMAP_SPEED, location?.speed ?: 0f)
            event.putBusinessInfo(AMAP_COURSE, location?.bearing ?: 0f)
            event.putBusinessInfo(AMAP_LATITUDE, latitude)
            event.putBusinessInfo(AMAP_LONGITUDE, longitude)
            event.putBusinessInfo(AMAP_OPEN_WIFI, openWifi)
            event.putBusinessInfo(AMAP_BACKGROUND_FLAG, "${if (backgroundFlag) "1" else "2"}")

            // The GPS accuracy status is added whenever a location object exists, even if it was
            // judged invalid; a null location omits the field.
            location?.let {
                event.putBusinessInfo(AMAP_GPS_ACCURACY, it.gpsAccuracyStatus)
            }
            HiUbtManager.getInstance().trackEvent(event)
        } catch (e: Exception) {
            // A failure anywhere while collecting or sending drops the whole event and only logs
            // the message.
            LogUtils.logInfoWithTag("HLAmapLocationManagerImpl", "ubtLaunchCollect Fail:" + e.localizedMessage)
        }
    }

    /**
     * 上报定位结果
     */
    fun reportLocationResult(result: Boolean,
                             locationResult:Boolean,
                             locationStartTime : Long):Boolean{
        // When locationResult is false, nothing is sent and false is returned; the return value
        // only tells whether a log was sent.
        if (locationResult) {
            val endTime = System.currentTimeMillis()
            // locationStartTime must come from System.currentTimeMillis; for example, a start of
            // 10000 and an end of 10420 give 420 ms.
            val locationTime = (endTime - locationStartTime)
            // isSuccess comes from result, not from locationResult, which only decides whether
            // anything is sent.
            val customData = hashMapOf(
                "categoryId" to "Platform",
                "eventId" to "map.location.info",
                "locationTime" to locationTime.toString(),
                "isSuccess" to if (result) {
                    "1"
                } else {
                    "0"
                }
            )
            HuskyAPM.saveCustomLog(customData)
            return true
        }

        return false
    }

}
