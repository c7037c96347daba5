/*
 * Adapts location SDK callbacks into this module's callbacks. Each fix is converted to an
 * HLLocationFeature and reverse-geocoded when started is set, then goes to onLocation for code 0
 * or to onError otherwise. The manager sets locationType, requestId and started before it
 * registers the listener. Results go to TencentLocationService.applyFeature once per updating
 * session, but on every single-mode callback.
 */
package com.cytavel.map.location.tencent.impl

import android.content.Context
import com.cytavel.map.location.tencent.TencentLocationService
import com.cytavel.map.location.tencent.config.HLMapLocationType
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.utils.HLReGeoUtil
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

public open class HLLocationListener(
    val context: Context,
    private val onLocation: ((HLLocationFeature?) -> Unit)? = null,
    private val onError: ((code: Int, reason: String?) -> Unit)? = null,
    private val onStatus: ((String?, Int, String?) -> Unit)? = null,
) : TencentLocationListener {
    public var locationType: HLMapLocationType = HLMapLocationType.Single
    internal var requestId = -1

    //是否需要对定位结果做逆地理编码
    internal var started = false

    //日志边界, 是否已经上报, 首次上报后置为true
    private var sessionDone = false

    override fun onLocationChanged(tencentLocation: TencentLocation?, error: Int, reason: String?) {
        // The conversion, reverse-geocode call and callbacks all run in a new Main-dispatcher
        // coroutine. A null location gives a null feature to whichever callback fires.
        CoroutineScope(Dispatchers.Main).launch {
            var hlLocation: HLLocationFeature? = null
            tencentLocation?.let {
                hlLocation = HLLocationFeature.convert2HLLocation(it)
                if (started) {
                    val reGeo = HLReGeoUtil.reverseGeocode(
                        context,
                        it.latitude,
                        it.longitude,
                        "TencentLocation"
                    )
                    hlLocation?.reGeo = reGeo
                }
            }
            if (error == 0) {
                onLocation?.invoke(hlLocation)
            } else {
                onError?.invoke(error, reason)
            }

            // An updating listener reports only its first result, because sessionDone stays true
            // after it. A code 2 result is never reported, but it still ends the session.
            if (!sessionDone || locationType == HLMapLocationType.Single) {
                if (error != 2) {
                    TencentLocationService.applyFeature(requestId, hlLocation, error)
                }
                sessionDone = true
            }
        }
    }

    override fun onStatusUpdate(status: String?, error: Int, reason: String?) {
        onStatus?.invoke(status, error, reason)
    }
}
