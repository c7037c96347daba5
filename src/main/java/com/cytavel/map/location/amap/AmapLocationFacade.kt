/*
 * Exposes location start, listener registration and address lookups as one global entry point,
 * forwarding each call to a single HLAmapLocationManager created when the object is first used.
 * Every member reaches that delegate through a safe call, so while it is null the calls do nothing
 * and the getters return null. The only exception is latLng, which returns a fixed point instead.
 * Some getters ask the delegate directly, while others read fields of the delegate's last
 * AMapLocation.
 */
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

    /**
     * Nullable even though it is initialized here, which is why every member below uses `?.` and
     * none can throw on a missing delegate.
     */
    private var delegate: HLAmapLocationManager? = HLAmapLocationManager()

    fun init(context: Context) {
        appContext = context
        // The context is stored before the delegate is asked to start, so appContext is set even
        // if the delegate call throws.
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
     * Null when the delegate is null, when it has no last location, or when that location carries
     * no address.
     */
    val address: String?
        get() = delegate?.getLastLocation()?.address

    val latLng: LatLng
        get() {
            // When the delegate is null or has no current coordinate, this returns LatLng(0.0,
            // 0.0) rather than null. Callers can only spot a missing fix by checking for that
            // exact point.
            return delegate?.getCurrentLatLng() ?:LatLng(0.0, 0.0)
        }

    val lastLocation: AMapLocation?
        get() = delegate?.getLastLocation()

    fun setNeedAddress(isNeedAddress: Boolean) {
        delegate?.setMockEnabled(isNeedAddress)
    }

    val city: String?
        get() = delegate?.getCity()

    /**
     * Unlike city, which asks the delegate, this reads the city field of the last AMapLocation, so
     * the two can differ.
     */
    val cityName: String?
        get() = delegate?.getLastLocation()?.city

    val district: String?
        get() = delegate?.getDistrict()

    val districtName: String?
        get() = delegate?.getLastLocation()?.district

    val street: String?
        get() = delegate?.getStreet()

    val poiName: String?
        get() = delegate?.getLastLocation()?.poiName

    val adCode: String?
        get() = delegate?.getAdCode()

    val cityCode: String?
        get() = delegate?.getCityCode()

    val aoiName: String?
        get() = delegate?.getLastLocation()?.aoiName
}
