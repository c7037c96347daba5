/*
 * Answers a hybrid bridge call with a JSON object of device identifiers plus an extra block.
 * Identifier fields are added only when DeviceIdProvider allows collection for the current
 * activity. The extra block is added whenever an activity is present. If any step throws, filling
 * stops early, and whatever was put so far is still returned through callbackOk.
 */
package com.cytavel.rent.bridge

import android.os.Build
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.bundlelibrary.util.ChannelUtil
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.bundlelibrary.util.FontUtils
import com.cytavel.device.DeviceIdProvider
import com.cytavel.oaid.OaidProvider
import com.cytavel.rent.utils.ExtraParamsUtils
import com.cytavel.rent.utils.PrivacyUtils
import org.json.JSONObject

@HybridService(name = "DeviceInfo")
class DeviceInfoService : BaseHybridService() {

    companion object

    @HybridMethod
    fun getDeviceInfo(jsCallProto: JsCallProto) {
        val result = JSONObject()
        try {
            // When collection is not allowed, none of these keys appear. oaid falls back to an
            // empty string when the provider returns null.
            if (DeviceIdProvider.canCollect(activity)) {
                result.put("androidId", DeviceUtils.getAndroidID(activity))
                result.put("oaid", OaidProvider.getInstance().getOaid() ?: "")
                result.put("osVersion", Build.VERSION.RELEASE)
                result.put("clientId", ClientIdUtil.getClientId(activity))
                result.put("channelId", ChannelUtil.getChannel(activity))
                result.put("mac", DeviceIdProvider.getMacAddress(activity))
                result.put("privacyUUID", PrivacyUtils.getPrivacyUuid(activity))
                result.put("identifier", FontUtils.getIdentifier(activity))
            }
            // Skipped when activity is null, so the reply then has no extra key.
            activity?.let {
                result.put("extra", JSONObject(ExtraParamsUtils.getExtraParams(it)))
            }
            jsCallbackHandler.callbackOk(result, jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackOk(result, jsCallProto.callbackId)
        }
    }
}
