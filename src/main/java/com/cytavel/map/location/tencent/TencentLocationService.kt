/*
 * Forwards location requests to a single shared HLTencentLocationManager held by a process-wide
 * singleton. Each start call wraps a LocationCallback in an HLLocationListener, turns null strings
 * into empty ones, and records each result as the engine's last location. Calling init binds a new
 * engine to a context. Other entry points create a bare engine on demand through ensureEngine.
 */
package com.cytavel.map.location.tencent

import android.content.Context
import com.cytavel.map.location.tencent.impl.HLLocationListener
import com.cytavel.map.location.tencent.impl.HLTencentLocationManager
import com.cytavel.map.location.tencent.impl.callback.LocationCallback
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.model.HLTencentBusinessKey
import com.cytavel.map.location.tencent.model.HLTencentLocationParams
import com.tencent.map.geolocation.TencentLocationManagerOptions

object TencentLocationService {
    private var appContext: Context? = null
    private var engine: HLTencentLocationManager? = null

    /**
     * Runs on first access to the object, so the key is set before init or any request reaches the
     * SDK.
     */
    init {
        TencentLocationManagerOptions.setKey("YOUR_TENCENT_MAP_KEY")
    }

    @JvmStatic
    fun getEngine(): HLTencentLocationManager? {
        return engine
    }

    private fun ensureEngine() {
        if (engine == null) {
            engine = HLTencentLocationManager()
        }
    }

    fun applyFeature(type: Int, feature: HLLocationFeature?, status: Int) {
        // Does nothing until an engine exists, because this path skips ensureEngine.
        engine?.apply { reportResult(type, feature, status) }
    }

    fun setBusinessKey(type: Int, businessId: String) {
        ensureEngine()
        var key = HLTencentBusinessKey(type, businessId)
        engine?.apply { stopUpdatingLocation(key) }
    }

    fun init(context: Context) {
        appContext = context
        // Always replaces any existing engine, so a second init discards the earlier manager
        // instead of reusing it.
        engine = HLTencentLocationManager()
        engine?.init(context)
    }

    fun startLocation(context: Context, params: HLTencentLocationParams, listener: LocationCallback?) {
        ensureEngine()
        engine?.startSingleLocation(context, params, object : HLLocationListener(context, { feature ->
            feature?.let { listener?.onLocation(it) }
            // Runs even when feature is null, so updateLastLocation can receive null after the
            // listener call was skipped.
            getEngine()?.apply { updateLastLocation(feature) }
        }, { i, msg ->
            listener?.onError(i, msg ?: "")
        }, { name, status, desc ->
            listener?.onStatusChanged(name ?: "", status, desc ?: "")
        }) {})
    }

    fun setEnabled(enabled: Boolean) {
        ensureEngine()
        engine?.useGps = enabled
    }

    fun resumeLocation(context: Context, params: HLTencentLocationParams, listener: LocationCallback?) {
        ensureEngine()
        engine?.startUpdatingLocation(context, params, object : HLLocationListener(context, { feature ->
            feature?.let { listener?.onLocation(it) }
            // Same adapter as in startLocation, but passed to the continuous-update request
            // instead of the single fix.
            getEngine()?.apply { updateLastLocation(feature) }
        }, { i, msg ->
            listener?.onError(i, msg ?: "")
        }, { name, status, desc ->
            listener?.onStatusChanged(name ?: "", status, desc ?: "")
        }) {})
    }
}
