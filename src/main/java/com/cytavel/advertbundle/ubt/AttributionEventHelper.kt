/*
 * Sends a market attribution event for a point id, attaching the device model, default WebView
 * user agent, OAID, Android ID, IMEI and, when given, a user GUID.
 */
package com.cytavel.advertbundle.ubt

import android.webkit.WebSettings
import com.cytavel.advertbundle.AdvertManager
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.oaid.OaidProvider
import com.cytavel.hiubt.utils.DeviceUtils2
import kotlin.jvm.JvmStatic

object AttributionEventHelper {
    /**
     * These are point ids that callers pass to addAttributionEvent.
     */
    const val MARKET_REGISTER = "market_register"
    const val MARKET_ACTIVATE = "market_activate"

    /**
     * JvmStatic lets Java call this as a static method, but Java callers must pass both arguments
     * because no overloads are generated.
     */
    @JvmStatic
    fun addAttributionEvent(pointId: String, userGuid: String? = null) {
        val context = AdvertManager.application
        val map = HashMap<String, String>()
        map["model"] = com.cytavel.ads.utils.DeviceUtils.model
        val userAgent = WebSettings.getDefaultUserAgent(context)
        map["ua"] = userAgent
        // A missing OAID or IMEI is sent as an empty string so the key is always present. userGuid
        // is left out entirely when null.
        map["oaid"] = OaidProvider.getInstance().getOaid() ?: ""

        val androidId = com.cytavel.ads.utils.DeviceUtils.getAndroidID(context)
        map["androidid"] = androidId
        val imei = DeviceUtils2.getImei(context)
        map["imei"] = imei ?: ""
        userGuid?.let {
            map["userGuid"] = userGuid
        }
        UbtTracker.trackMarket(pointId, map)
    }
}
