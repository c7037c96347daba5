package com.cytavel.map.location

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.Utils
import com.cytavel.mapbundle.BundleManager
import com.cytavel.mapbundle.LocationCallback

/**
 * Location for bridges and business code that identify themselves by a business key, type and
 * scene: the last known fix and one-off fixes, as [HLLocation]s, from the app's [BundleManager].
 */
class HLLocationHandler private constructor() {

    enum class BusinessType {
        BUS_SCENE_PLATFORM,
        BUS_SCENE_BIKE,
        BUS_SCENE_EBIKE,
        BUS_SCENE_HITCH,
        BUS_SCENE_RENT
    }

    class BusinessInfo(
        val businessKey: String,
        val businessType: BusinessType,
        val businessScene: String,
        val extra: Map<String, String>?
    )

    /**
     * needAddress: resolve the city of the fix; allowCache: a known fix may answer at once;
     * level: the accuracy wanted.
     */
    class Params(
        val needAddress: Boolean,
        val allowCache: Boolean,
        val level: Short
    )

    interface LocationListener {
        fun onSuccess(location: HLLocation)

        fun onFailure(code: Int, msg: String)
    }

    /** The last fix of the app, or null before the first. */
    val lastKnownLocation: HLLocation?
        get() = BundleManager.getInstance().lastLocation?.let { HLLocation(it) }

    fun getOnceLocation(businessInfo: BusinessInfo, listener: LocationListener, params: Params) {
        val known = BundleManager.getInstance().lastLocation
        if (params.allowCache && known != null) {
            listener.onSuccess(HLLocation(known))
            return
        }
        BundleManager.getInstance().requestLocation(Utils.getApp(), object : LocationCallback {
            override fun onLocationSuccess(location: AMapLocation) {
                listener.onSuccess(HLLocation(location))
            }

            override fun onLocationFail(errorCode: Int, errorInfo: String?) {
                listener.onFailure(errorCode, errorInfo ?: "")
            }
        })
    }

    companion object {
        private val INSTANCE = HLLocationHandler()

        @JvmStatic
        fun getInstance(): HLLocationHandler = INSTANCE
    }
}
