/*
 * Sends navigation analytics events to the UbtTracker singleton, one public method per user action
 * or navigation state. Each method logs, builds an event, merges the shared fields from
 * getBaseParam with its own string fields, and tracks it. Three fields are shared by every event
 * that uses getBaseParam: business info, car location and the background flag. The setters and
 * ubtNaviBackground update them, so values set before an event are reported with it. Every method
 * catches its own exceptions and prints them, so a tracking failure never reaches the caller.
 */
package com.cytavel.map.navigator.ubt

import android.location.Location
import android.util.Log
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviLocation
import java.util.Locale

// 导航相关埋点

class HLNaviUbtUtil {

    companion object {
        private const val TAG: String = "HLNaviUbtUtil"
    }

    /**
     * Constant tag sent as "SDKType" with every base-param event; nothing in this class reassigns
     * it.
     */
    private var ubtSdkType = "GD"
    /**
     * Stays null until setBusinessInfo runs; getBaseParam then sends it as "extend_info", with
     * null sent as "".
     */
    private var businessInfo: String? = null
    /**
     * Changed only by ubtNaviBackground; getBaseParam sends it as "background_status", "1" for
     * background and "2" for foreground.
     */
    private var isBackground: Boolean = false
    /**
     * Latest car location from setNaviLoc, sent as "navi_loc" in "lng,lat" form, or "" while
     * unset.
     */
    private var navLoc: HLNaviCarLocation? = null

    // 设置业务参数
    fun setBusinessInfo(businessInfo: String = "") {
        // Calling with no argument stores "", so later events send an empty extend_info rather
        // than the earlier value.
        Log.d(TAG, " setBusinessInfo $businessInfo")
        this.businessInfo = businessInfo
    }

    // 设置位置信息
    fun setNaviLoc(navLoc: HLNaviCarLocation) {
        // Read again by getBaseParam at each later event, so events report the most recent
        // location passed in.
        this.navLoc = navLoc
    }

    // 路线规划成功
    fun ubtCalculateRouteSuccess(desPoiId: String?,
                                 desLoc: HLNaviLocation?,
                                 naviRouteLastPoint: HLNaviLocation?,
                                 naviRouteDistance: String?,
                                 naviRouteTime: String?,
                                 naviRouteCallbackRT: Long? = 0,
                                 plateNumber: String?,
                                 naviStrategy: Int = 10,
                                 naviBroadcastMode: Int = 0) {
        // Failures from the distance math, the map cast or the tracker all end at printStackTrace,
        // and the event is then not sent.
        try {
            Log.d(TAG, " ubtCalculateRouteSuccess")
            // Distance is computed only when both points exist and no coordinate is exactly 0;
            // otherwise "des_distance" is "".
            val metersDistance = if (desLoc != null && desLoc.lat != 0.toDouble() && desLoc.lng != 0.toDouble()
                    && naviRouteLastPoint != null && naviRouteLastPoint.lat != 0.toDouble() && naviRouteLastPoint.lng != 0.toDouble())
                // Meters rounded to 2 decimals, e.g. a 123.456f distance is widened to double and
                // sent as "123.46".
                getPointDistance(desLoc, naviRouteLastPoint).toDouble().getFormatDouble(2)
            else ""

            // 创建Ubt事件
            UbtEvent("map.navigation.calculateRouteSuccess", "platform").let {
                // Map.plus returns a new LinkedHashMap, a HashMap subclass, so the cast succeeds;
                // event keys are added after base keys and would replace a base key of the same
                // name.
                it.putBusinessParams(getBaseParam().plus(mapOf(
                        "des_poiid" to (desPoiId ?: ""),
                        "des_loc" to (desLoc.getFormatPoint()),
                        "path_plan_point" to (naviRouteLastPoint.getFormatPoint()),
                        "distance" to (naviRouteDistance ?: ""),
                        "eta" to (naviRouteTime ?: ""),
                        "rt" to "$naviRouteCallbackRT",
                        "plate_number" to (plateNumber ?: ""),
                        "driving_strategy" to "$naviStrategy",
                        "broad_castMode" to "$naviBroadcastMode",
                        "des_distance" to (metersDistance)
                )) as HashMap<String, String>)
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 匹配到缓存
    fun ubtHitRoutePlanningCache() {
        try {
            // Fixed page and button ids with no base params; Throwable is caught here, so errors
            // as well as exceptions are swallowed.
            UbtTracker.getInstance().track(ClickButtonEvent("hitch", "driv_pax_journey_detail",
                    "hitch_driveroute_cache"))
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    // 到达目的地
    fun ubtNaviArrived() {
        try {
            Log.d(TAG, " ubtNaviArrived")

            // 创建Ubt事件
            UbtEvent("map.navigation.arrived", "platform").let {
                // Sends only the base params, so the extra data is just business info, location
                // and background state.
                it.putBusinessParams(getBaseParam())
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 应用前后台状态
    fun ubtNaviBackground(isBackground: Boolean = false) {
        try {
            Log.d(TAG, " ubtNaviBackground isBackground $isBackground")
            // The flag is set before getBaseParam runs, so "background_status" in this event and
            // all later ones already shows the new state.
            this.isBackground = isBackground

            // 创建Ubt事件
            UbtEvent("map.navigation.background", "platform").let {
                // "type" uses the same coding as background_status: "1" background, "2"
                // foreground.
                it.putBusinessParams(getBaseParam().plus(mapOf(
                        "type" to if (isBackground) "1" else "2"
                )) as HashMap<String, String>)
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 桥位置信息点击
    fun ubtNaviBridgeClick(isAbove: Boolean = true) {
        try {
            Log.d(TAG, " ubtNaviBridgeClick isAbove $isAbove")

            // 创建Ubt事件
            UbtEvent("map.navigation.bridge", "platform").let {
                // Click and expose events share the "bridge_position" coding, "up" when isAbove is
                // true and "down" otherwise.
                it.putBusinessParams(getBaseParam().plus(mapOf(
                        "bridge_position" to if (isAbove) "up" else "down"
                )) as HashMap<String, String>)
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 桥位置信息曝光
    fun ubtNaviBridgeExpose(isAbove: Boolean = true) {
        try {
            Log.d(TAG, " ubtNaviBridgeExpose isAbove $isAbove")

            // 创建Ubt事件
            UbtEvent("map.navigation.bridge.expose", "platform").let {
                // Same payload as ubtNaviBridgeClick; only the event name differs.
                it.putBusinessParams(getBaseParam().plus(mapOf(
                        "bridge_position" to if (isAbove) "up" else "down"
                )) as HashMap<String, String>)
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 播报
    fun ubtNaviBroadcast(viewMode: Int? = 0, broadcastMode: Int? = 0, navigationText: String? = "") {
        try {
            Log.d(TAG, " ubtNaviBroadcast viewMode $viewMode broadcastMode $broadcastMode navigationText $navigationText")

            // 创建Ubt事件
            UbtEvent("triggerExpose_map_navigation", "platform").let {
                // Every value is stringified through a template, so the default 0 values are sent
                // as "0".
                it.putBusinessParams(getBaseParam().plus(mapOf(
                        "page_type" to "$viewMode",
                        "voice_type" to "$broadcastMode",
                        "voice_list" to "$navigationText"
                )) as HashMap<String, String>)
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 路线规划失败
    fun ubtNaviCalculateFailure(routePlanType: Int, errorCode: Int, errorInfo: String) {
        try {
            Log.d(TAG, " ubtNaviCalculateFailure ")

            // 创建Ubt事件
            UbtEvent("map.navigation.calculateroute.failure", "platform").let {
                // These keys are camelCase, unlike the snake_case keys in the other events.
                it.putBusinessParams(getBaseParam().plus(mapOf(
                        "routePlanType" to "$routePlanType",
                        "errorCode" to "$errorCode",
                        "errorInfo" to "$errorInfo"
                )) as HashMap<String, String>)
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // GPS 强弱信息
    fun ubtNaviGPS(isWeak: Boolean = false) {
        try {
            Log.d(TAG, " ubtNaviGPS isWeak $isWeak")

            // 创建Ubt事件
            UbtEvent("map.navigation.GPSSignal", "platform").let {
                // "2" marks a weak signal and "1" a normal one.
                it.putBusinessParams(getBaseParam().plus(mapOf(
                        "gps_signal" to if (isWeak) "2" else "1"
                )) as HashMap<String, String>)
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 超速
    fun ubtNaviOverSpeed(isOverSpeed: Boolean = false) {
        try {
            Log.d(TAG, " ubtNaviOverSpeed isOverSpeed $isOverSpeed")

            // 创建Ubt事件
            UbtEvent("map.navigation.overspeed", "platform").let {
                // One method reports both edges of a speeding span: true sends the start status
                // and false sends the end status.
                it.putBusinessParams(getBaseParam().plus(mapOf(
                        "status" to if (isOverSpeed) "start_speeding_loc" else "end_speeding_loc"
                )) as HashMap<String, String>)
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 点击全览按钮
    fun ubtNaviOverviewButtonClick() {
        try {
            Log.d(TAG, " ubtNaviOverviewButtonClick")

            // 创建Ubt事件
            UbtEvent("map.navigation.overviewClick", "platform").let {
                it.putBusinessParams(getBaseParam())
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 关闭页面
    fun ubtNaviPageDestroy() {
        try {
            Log.d(TAG, " ubtNaviPageDestroy")

            // 创建Ubt事件
            UbtEvent("map.navigation.page.out", "platform").let {
                // Differs from ubtNaviPageOut: this is a UbtEvent carrying base params, while
                // ubtNaviPageOut sends a PageViewOutEvent with one fixed key.
                it.putBusinessParams(getBaseParam())
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 页面入口信息
    fun ubtNaviPageEntry(desPoiId: String?, desLoc: HLNaviLocation?) {
        try {
            Log.d(TAG, " ubtNaviPageEntry")

            // 创建Ubt事件
            UbtEvent("map.navigation.page.entry", "platform").let {
                it.putBusinessParams(getBaseParam().plus(mapOf(
                        "des_poiid" to (desPoiId ?: ""),
                        "des_loc" to (desLoc.getFormatPoint())
                )) as HashMap<String, String>)
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 关闭导航页
    fun ubtNaviPageOut() {
        try {
            Log.d(TAG, " ubtNaviPageOut")
            // Uses fixed page ids and no base params, so location, business info and background
            // state are not attached.
            UbtTracker.getInstance().track(PageViewOutEvent("hitch", "hitch_navi_choose").apply {
                putBusinessInfo("navigation_close", "关闭导航页")
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 点击刷新按钮
    fun ubtNaviRefreshClick() {
        try {
            Log.d(TAG, " ubtNaviRefreshClick")

            // 创建Ubt事件
            val event = ClickButtonEvent("platform", "platform_driv_navigation",
                    "map.navigation.updateRouteButton")
            // ClickButtonEvent takes business data through putAllBusinessInfo instead of
            // putBusinessParams.
            event.putAllBusinessInfo(getBaseParam())
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 点击复位按钮
    fun ubtNaviResetButtonClick() {
        try {
            Log.d(TAG, " ubtNaviResetButtonClick")

            // 创建Ubt事件
            UbtEvent("map.navigation.resetClick", "platform").let {
                it.putBusinessParams(getBaseParam())
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 路段信息点击
    fun ubtNaviRoadClick(isMainRoad: Boolean = true) {
        try {
            Log.d(TAG, " ubtNaviRoadClick isMainRoad $isMainRoad")

            // 创建Ubt事件
            UbtEvent("map.navigation.road.position", "platform").let {
                // "majorRoad" when isMainRoad is true, otherwise "sideRoad"; ubtNaviRoadExpose
                // uses the same coding.
                it.putBusinessParams(getBaseParam().plus(mapOf(
                        "road_position" to if (isMainRoad) "majorRoad" else "sideRoad"
                )) as HashMap<String, String>)
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 路段信息曝光
    fun ubtNaviRoadExpose(isMainRoad: Boolean = true) {
        try {
            Log.d(TAG, " ubtNaviRoadExpose isMainRoad $isMainRoad ")

            // 创建Ubt事件
            UbtEvent("map.navigation.road.expose", "platform").let {
                it.putBusinessParams(getBaseParam().plus(mapOf(
                        "road_position" to if (isMainRoad) "majorRoad" else "sideRoad"
                )) as HashMap<String, String>)
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 停止导航
    fun ubtNaviStop() {
        try {
            Log.d(TAG, " ubtNaviStop ")

            // 创建Ubt事件
            UbtEvent("map.navigation.stop", "platform").let {
                // Base params only; a yaw or stop event carries no route details.
                it.putBusinessParams(getBaseParam())
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 偏航
    fun ubtNaviYaw() {
        try {
            Log.d(TAG, " ubtNaviYaw")

            // 创建Ubt事件
            UbtEvent("map.navigation.yaw", "platform").let {
                it.putBusinessParams(getBaseParam())
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 获取业务需要上传的参数数据
    private fun getBaseParam(): HashMap<String, String> {
        // A new map is built on every call, so callers can merge into the result without changing
        // the fields.
        return HashMap(mapOf(
                "extend_info" to (businessInfo ?: ""),
                "navi_loc" to (navLoc.let {
                    // A null location turns into "" through the elvis operator; otherwise, e.g.,
                    // lng 121.5 and lat 31.2 give "121.50000000,31.20000000".
                    if (it != null) "${it.lng.getFormatDouble()},${it.lat.getFormatDouble()}" else null
                } ?: ""),
                "background_status" to if (isBackground) "1" else "2",
                "SDKType" to ubtSdkType
        ))
    }

    // double formatter -- 保留小数点后 decimalNum 位
    private fun Double?.getFormatDouble(decimalNum: Int = 8): String {
        // Null gives ""; Locale.ENGLISH keeps the decimal separator as "." whatever the device
        // locale, and the default of 8 decimals gives 31.2 -> "31.20000000".
        return if (this == null) ""
        else try {
            "%.${decimalNum}f".format(Locale.ENGLISH, this)
        } catch (e: Exception) {
            // A formatting failure becomes "" so that one bad value does not stop the event from
            // being built.
            e.printStackTrace()
            ""
        }
    }

    // 计算两个点距离 -- 单位: 米
    private fun getPointDistance(start: HLNaviLocation, end: HLNaviLocation): Float {
        return try {
            // Location.distanceBetween writes the distance in meters to result[0]; a one-element
            // array is enough because bearings are written only to longer arrays.
            val result = floatArrayOf(0f)
            Location.distanceBetween(start.lat, start.lng, end.lat, end.lng, result)
            result[0]
        } catch (e: Exception) {
            // Any failure here reports 0 meters, which the caller still formats as "0.00".
            0f
        }
    }

    // ---- 上传数据格式解析 ----
    // 经纬度点解析 -- "经度,纬度"
    private fun HLNaviLocation?.getFormatPoint(): String {
        // Null gives ""; longitude comes first, matching the order used for "navi_loc" in
        // getBaseParam.
        if (this != null) {
            "${this.lng.getFormatDouble()},${this.lat.getFormatDouble()}".apply {
                return this
            }
        }
        return ""
    }
}
