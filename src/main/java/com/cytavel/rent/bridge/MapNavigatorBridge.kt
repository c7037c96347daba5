/*
 * Opens route planning in one of three external map apps through a custom-scheme URI. Each app has
 * a pair of methods: a build*Params method puts start and destination values into a map under that
 * app's own keys, and the matching open*Route method reads those keys back into a URI and starts
 * an activity. Callers must pair the methods by app, because each open*Route method reads only its
 * own keys. The three is*Installed checks share one cached package list, filled on the first call
 * and kept until clearCache runs. Launch failures are caught and printed, not rethrown.
 */
package com.cytavel.rent.bridge

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

/**
 * @desc 跳转其他地图进行路线规划
 */
object MapNavigatorBridge {

    /**
     * Null means the package list has not been queried yet. An empty list is also cached, so a
     * failed query is not retried until clearCache.
     */
    private var cachedPackages: List<PackageInfo>? = null

    /**
     * Calls getInstalledPackages with flags 0. Returns an empty list when no package manager is
     * reachable or the query throws.
     */
    private fun queryInstalledPackages(context: Context): List<PackageInfo> {
        try {
            val managerWeakReference = WeakReference<Context>(context)
            val packageManager = managerWeakReference.get()?.packageManager
            return packageManager?.getInstalledPackages(0) ?: ArrayList()
        } catch (e: Exception) {
            e.printStackTrace()
            return ArrayList()
        }

    }

    /**
     * 高德
     */
    fun buildAmapParams(
        slat: String, slon: String,
        dlat: String, dlon: String, addressName: String
    ): HashMap<String, String> {
        // Each coordinate pair is added only when both halves are non-empty, so slat "30.1" with
        // an empty slon adds neither key.
        val params = HashMap<String, String>()
        if (slat.isNotEmpty() && slon.isNotEmpty()) {
            params["slat"] = slat//	出发位置的纬度。
            params["slon"] = slon//	出发位置的经度。
        }
        if (dlat.isNotEmpty() && dlon.isNotEmpty()) {
            params["dlat"] = dlat//	终点位置的纬度。
            params["dlon"] = dlon//	终点位置的经度。
        }
        if (addressName.isNotEmpty()) {
            params["dname"] = addressName//	终点名
        }
        params["dev"] = "0"
        return params
    }

    fun openAmapRoute(context: Context, param: HashMap<String, String>, routeType: Int) {  //启动高德地图导航
        val uriString = StringBuilder("amapuri://route/plan/?")
            .append("sourceApplication=").append("ExampleRideApp")
            .append("&")
        if (!param["slat"].isNullOrEmpty()) {
            uriString.append("slat=").append(param["slat"]).append("&")
        }
        if (!param["slon"].isNullOrEmpty()) {
            uriString.append("slon=").append(param["slon"]).append("&")
        }
        if (!param["dlat"].isNullOrEmpty()) {
            uriString.append("dlat=").append(param["dlat"]).append("&")
        }
        if (!param["dlon"].isNullOrEmpty()) {
            uriString.append("dlon=").append(param["dlon"]).append("&")
        }
        if (!param["dname"].isNullOrEmpty()) {
            uriString.append("dname=").append(Uri.encode(param["dname"])).append("&")
        }
        // routeType 1：驾车，2：步行
        when (routeType) {
            1 -> {
                uriString.append("t=").append("0").append("&")
            }
            2 -> {
                uriString.append("t=").append("2").append("&")
            }
        }
        // If no installed app handles the scheme, startActivity throws; the catch only prints the
        // error, so the caller gets no signal.
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse(uriString.toString())
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 是否安装高德
     */
    fun isAmapInstalled(context: Context): Boolean {
        val contextWeakReference = WeakReference<Context>(context)
        // Only the first check that finds a null cache queries the package manager, and it fills
        // the cache for all three is*Installed methods.
        if (contextWeakReference.get() != null && cachedPackages == null) {
            cachedPackages = queryInstalledPackages(contextWeakReference.get()!!)
        }
        cachedPackages?.forEach {
            if ("com.autonavi.minimap" == it.packageName) {
                return true
            }
        }
        return false
    }

    /**
     * 百度
     */
    fun buildBaiduParams(
        olat: String, olon: String,
        dlat: String, dlon: String, address: String
    ): HashMap<String, String> {
        // Returns up to three keys: origin as "lat,lon", destination, and coord_type, which is
        // always set to "gcj02".
        val params = HashMap<String, String>()
        if (olat.isNotEmpty() && olon.isNotEmpty()) {
            params["origin"] = olat + "," + olon//	出发位置坐标。
        }
        if (dlat.isNotEmpty() && dlon.isNotEmpty()) {
            // The name prefix is used only when destination coordinates exist. An address without
            // coordinates is dropped, and dlat 31.2, dlon 121.5, address "X" gives
            // "name:X|latlng:31.2,121.5".
            var dstName: String = if (address.isNotEmpty()) {
                "name:$address|latlng:"
            } else {
                ""
            }
            params["destination"] = dstName + dlat + "," + dlon
        }
        params["coord_type"] = "gcj02"//	coord_type=gcj02 or bd09ll
        return params
    }

    /**
     * The whole destination value is encoded, including its ":" and "|" separators; origin is
     * appended raw.
     */
    fun openBaiduRoute(context: Context, param: HashMap<String, String>, routeType: Int) {  //启动百度地图导航
        val uStr = StringBuilder("baidumap://map/direction?")
        if (!param["origin"].isNullOrEmpty()) {
            uStr.append("origin=").append(param["origin"]).append("&")
        }
        if (!param["destination"].isNullOrEmpty()) {
            uStr.append("destination=").append(Uri.encode(param["destination"])).append("&")
        }
        if (!param["coord_type"].isNullOrEmpty()) {
            uStr.append("coord_type=").append(param["coord_type"]).append("&")
        }
        when (routeType) {
            1 -> {
                uStr.append("mode=").append("driving").append("&")
            }
            2 -> {
                uStr.append("mode=").append("walking").append("&")
            }
        }

        // buildBaiduParams never sets viaPoints, so it appears only if the caller adds it to the
        // map.
        if (!param["viaPoints"].isNullOrEmpty()) {
            uStr.append("viaPoints=").append(param["viaPoints"]).append("&")
        }
        // src is appended last, with no trailing "&".
        uStr.append("src=").append("andr.example.rideapp")
        try {
            val intent = Intent()
            intent.data = Uri.parse(uStr.toString())
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 是否安装百度地图
     */
    fun isBaiduInstalled(context: Context): Boolean {
        val contextWeakReference = WeakReference<Context>(context)
        if (contextWeakReference.get() != null && cachedPackages == null) {
            cachedPackages = queryInstalledPackages(contextWeakReference.get()!!)
        }
        cachedPackages?.forEach {
            if ("com.baidu.BaiduMap" == it.packageName) {
                return true
            }
        }
        return false
    }

    /**
     * 腾讯
     */
    fun buildTencentParams(
        olat: String, olon: String,
        dlat: String, dlon: String, address: String
    ): HashMap<String, String> {
        // Unlike the Baidu builder, the destination name "to" is kept even when destination
        // coordinates are missing.
        val params = HashMap<String, String>()
        if (olat.isNotEmpty() && olon.isNotEmpty()) {
            params["fromcoord"] = olat + "," + olon//	出发位置坐标。
        }
        if (dlat.isNotEmpty() && dlon.isNotEmpty()) {
            params["tocoord"] = dlat + "," + dlon//终点坐标
        }
        if (address.isNotEmpty()) {
            params["to"] = address//终点名称
        }
        return params
    }

    /**
     * The type parameter comes first, the name "to" is encoded, and referer ends the URI.
     */
    fun openTencentRoute(context: Context, param: HashMap<String, String>, routeType: Int) {  //启动腾讯地图导航
        val uStr = StringBuilder("qqmap://map/routeplan?")
        when (routeType) {
            1 -> {
                uStr.append("type=").append("drive").append("&")
            }
            2 -> {
                uStr.append("type=").append("walk").append("&")
            }
        }
        if (!param["fromcoord"].isNullOrEmpty()) {
            uStr.append("fromcoord=").append(param["fromcoord"]).append("&")
        }
        if (!param["tocoord"].isNullOrEmpty()) {
            uStr.append("tocoord=").append(param["tocoord"]).append("&")
        }
        if (!param["to"].isNullOrEmpty()) {
            uStr.append("to=").append(Uri.encode(param["to"])).append("&")
        }
        uStr.append("referer=").append("andr.example.rideapp")
        try {
            val intent = Intent()
            intent.data = Uri.parse(uStr.toString())
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 是否安装腾讯地图
     */
    fun isTencentInstalled(context: Context): Boolean {
        val contextWeakReference = WeakReference<Context>(context)
        // Uses the same shared cache as the other two install checks.
        if (contextWeakReference.get() != null && cachedPackages == null) {
            cachedPackages = queryInstalledPackages(contextWeakReference.get()!!)
        }
        cachedPackages?.forEach {
            if ("com.tencent.map" == it.packageName) {
                return true
            }
        }
        return false
    }

    /**
     * The next is*Installed call re-queries, so apps installed or removed since the first query
     * are only seen after this call.
     */
    fun clearCache() {
        cachedPackages = null
    }
}
