/*
 * A Fragment base for navigation screens that implements NaviViewCallback with defaults. The
 * marker getters decode drawables or return a 1×1 placeholder, getAMap returns null, and every
 * control and callback method does nothing. Because the class is open and the override members
 * stay open, subclasses replace whichever defaults they need. A fragment-scoped ViewModel is
 * created lazily on first access to naviViewMode.
 */
package com.cytavel.vehiclemap.component.navi

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Rect
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapException
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.navi.AMapNavi
import com.cytavel.rentcar.R
import com.cytavel.vehiclemap.component.navi.mode.NaviOption

open class VehicleNaviFragment : Fragment(), NaviViewCallback {

    companion object {
        const val MAP_REQUEST_KEY = "KEY_NAVI_MAP_REQUEST"

        const val MODE_NONE = 0
        const val MODE_NAVI = 1
        const val MODE_CROSS = 2

        const val TYPE_NAVI = 1
        const val TYPE_CROSS = 2

        const val SPEED_LIMIT_DEFAULT = 10
    }

    private val viewModelLazy = lazy {
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so it survives
        // configuration changes for the fragment's lifetime.
        ViewModelProviders.of(this).get(VehicleNaviViewMode::class.java)
    }

    val naviViewMode get() = viewModelLazy.value

    /**
     * getInstance can throw AMapException; it is printed and turned into null, so callers must
     * handle a null result.
     */
    fun getAMapNavi(application: Application): AMapNavi? {
        return try {
            AMapNavi.getInstance(application)
        } catch (e: AMapException) {
            e.printStackTrace()
            null
        }
    }

    override fun getDefaultBitmap(): Bitmap {
        // A 1×1 ARGB_8888 bitmap, used where a real icon is not supplied.
        return Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888)
    }

    override fun getStartBitmap(): Bitmap {
        // Each call decodes the resource again through BitmapDescriptorFactory and returns the
        // descriptor's bitmap.
        return BitmapDescriptorFactory.fromResource(R.drawable.ecodriver_icon_route_start).bitmap
    }

    override fun getEndBitmap(): Bitmap {
        return BitmapDescriptorFactory.fromResource(R.drawable.ecodriver_icon_route_end).bitmap
    }

    override fun getCurrentPositionBitmap(): Bitmap {
        return BitmapDescriptorFactory.fromResource(R.drawable.ecodriver_cur_position).bitmap
    }

    /**
     * This base provides no map; subclasses that own one override this.
     */
    override fun getAMap(): AMap? = null

    /**
     * Callback registrations are discarded here, so the given functions are never invoked unless a
     * subclass stores them.
     */
    override fun setRouteCallback(function: () -> Unit) {
    }

    override fun setArriveCallback(function: () -> Unit) {
    }

    override fun setInitCallback(function: () -> Unit) {
    }

    override fun calculateRoute(latLngList: List<VehicleNaviLatLng>, waypointList: List<VehicleNaviLatLng>, bitmapResId: Int) {
    }

    override fun startNavi() {
    }

    override fun pauseNavi() {
    }

    override fun stopNavi() {
    }

    override fun resumeNavi() {
    }

    override fun destroyNavi() {
    }

    override fun setNaviOption(option: NaviOption) {
    }

    override fun setMapMargin(margin: Rect) {
    }

    override fun setSpeedLimit(speedLimit: Int) {
    }

    override fun setNaviMode(mode: Int) {
    }

    /**
     * Open no-op hook that subclasses override to reset navigation state.
     */
    open fun resetNavi() {
    }
}
