package com.cytavel.vehiclemap.component.navi

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.cytavel.map.navigator.drive.HLCarNaviBaseFragment
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.router.ServiceRouter
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest

/**
 * A navigator the user may drive with: the app's own (naviType 1, the "/hlmap_driver_navigation"
 * screen) or a map app on the phone, started with its route link.
 */
sealed class NaviCategory(val title: String, private val packageName: String, private val naviType: Int) {

    fun packageName() = packageName
    fun naviName() = title
    fun naviType() = naviType

    open fun isInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    abstract fun startNavi(context: Context, request: NaviRequest)

    protected fun openLink(context: Context, link: String) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** The app's own navigation screen. */
    class Inner(packageName: String) : NaviCategory("内置导航", packageName, 1) {
        override fun isInstalled(context: Context) = true

        override fun startNavi(context: Context, request: NaviRequest) {
            val params = HLNaviParams(
                endPoi = HLNaviPoi(request.toLat, request.toLng, request.toName, request.toPoiId),
                startPoi = if (request.fromLat == 0.0 && request.fromLng == 0.0) null
                else HLNaviPoi(request.fromLat, request.fromLng, request.fromName, request.fromPoiId)
            )
            ServiceRouter.build(context, "/hlmap_driver_navigation")
                .putExtra(HLCarNaviBaseFragment.EXTRA_NAVI_PARAMS, params)
                .navigate()
        }
    }

    object AMap : NaviCategory("高德地图", "com.autonavi.minimap", 2) {
        override fun startNavi(context: Context, request: NaviRequest) = openLink(
            context, "amapuri://route/plan/?sourceApplication=${context.packageName}" +
                "&dlat=${request.toLat}&dlon=${request.toLng}&dname=${Uri.encode(request.toName)}&dev=0&t=0"
        )
    }

    object Baidu : NaviCategory("百度地图", "com.baidu.BaiduMap", 3) {
        override fun startNavi(context: Context, request: NaviRequest) = openLink(
            context, "baidumap://map/direction?destination=" +
                Uri.encode("latlng:${request.toLat},${request.toLng}|name:${request.toName}") +
                "&coord_type=gcj02&mode=driving&src=${context.packageName}"
        )
    }

    object Tencent : NaviCategory("腾讯地图", "com.tencent.map", 4) {
        override fun startNavi(context: Context, request: NaviRequest) = openLink(
            context, "qqmap://map/routeplan?type=drive&tocoord=${request.toLat},${request.toLng}" +
                "&to=${Uri.encode(request.toName)}&referer=${context.packageName}"
        )
    }
}
