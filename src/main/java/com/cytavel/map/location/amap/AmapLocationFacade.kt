package com.cytavel.map.location.amap

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.cytavel.map.location.amap.callback.LocationCallback
import com.cytavel.map.location.amap.callback.LocationErrorCallback
import com.cytavel.map.location.amap.manager.HLAmapLocationManager
import com.cytavel.map.location.amap.model.HLAmapLocationParams

object AmapLocationFacade {

    private var appContext: Context? = null

    private var delegate: HLAmapLocationManager? = HLAmapLocationManager()

    /**
     * Keeps the context and starts location on the delegate. attach only initialises the delegate
     * and does not start location.
     */
    fun init(context: Context) {
        appContext = context
        delegate?.startLocation(context)
    }

    fun attach(context: Context) {
        delegate?.init(context)
    }

    fun requestLocation(context: Context?, callback: LocationCallback?) {
        delegate?.requestOnceLocation(context, callback)
    }

    // 仅要求参数非空，不启动定位
    fun startLocation(context: Context?, params: HLAmapLocationParams, callback: LocationCallback?) {
    }

    fun removeLocationListener(listener: LocationSource.OnLocationChangedListener?) {
        delegate?.removeLocationChangedListener(listener)
    }

    fun updateLocation(location: AMapLocation?) {
        delegate?.handleLocation(location)
    }

    fun addCallback(callback: LocationErrorCallback?) {
        delegate?.addCallback(callback)
    }

    fun removeCallback(callback: LocationErrorCallback?) {
        delegate?.removeCallback(callback)
    }

    fun addLocationListener(listener: LocationSource.OnLocationChangedListener?) {
        delegate?.addLocationChangedListener(listener)
    }

    /**
     * Null until the delegate holds a last location.
     */
    val address: String?
        get() = delegate?.lastLocation?.address

    val latLng: LatLng
        get() {
            // Falls back to LatLng(0.0, 0.0) when there is no delegate or position, so callers
            // cannot tell "no fix" from a real coordinate at 0,0.
            return delegate?.currentLatLng ?:LatLng(0.0, 0.0)
        }

    val lastLocation: AMapLocation?
        get() = delegate?.lastLocation

    fun setNeedAddress(isNeedAddress: Boolean) {
        delegate?.setMockEnabled(isNeedAddress)
    }

    val city: String?
        get() = delegate?.cityCode

    val cityName: String?
        get() = delegate?.streetNumber

    val district: String?
        get() = delegate?.adCode

    val districtName: String?
        get() = delegate?.province

    val street: String?
        get() = delegate?.district

    val poiName: String?
        get() = delegate?.street

    val adCode: String?
        get() = delegate?.streetNumber

    val aoiName: String?
        get() = delegate?.adCode
}
