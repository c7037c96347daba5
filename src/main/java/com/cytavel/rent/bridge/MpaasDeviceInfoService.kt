/*
 * Bifrost plugin that answers a getDeviceInfo method with a fastjson object of device identifiers.
 * doAction reads the method name from params, fills the result and passes it to the callback. Any
 * other method name is ignored, and the callback is then never called. extra is added outside the
 * collection check, so it is present even when identifiers are withheld. onInitialized and
 * onFinalized do nothing.
 */
package com.cytavel.rent.bridge

import android.app.Activity
import android.os.Build
import com.alibaba.fastjson.JSONObject
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.bundlelibrary.util.ChannelUtil
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.bundlelibrary.util.FontUtils
import com.cytavel.device.DeviceIdProvider
import com.cytavel.oaid.OaidProvider
import com.cytavel.rent.utils.ExtraParamsUtils

@BifrostService(name = "MpaasDeviceInfoService")
class MpaasDeviceInfoService : BaseBiFrostPlugin() {
    override fun doAction(
        context: Activity, action: String?,
        params: JSONObject, callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        // The cast throws if method is missing or not a string, and this happens before the try,
        // so that error is not caught here.
        val method = params.get("method") as String
        when (method) {
            "getDeviceInfo" -> {
                val result = JSONObject()
                try {
                    if (DeviceIdProvider.canCollect(context)) {
                        // success is set only when collection is allowed; otherwise the key is
                        // absent rather than false.
                        result["success"] = true
                        result["androidId"] = DeviceUtils.getAndroidID(context)
                        result["oaid"] = OaidProvider.getInstance().getOaid() ?: ""
                        result["osVersion"] = Build.VERSION.RELEASE
                        result["clientId"] = ClientIdUtil.getClientId(context)
                        result["channelId"] = ChannelUtil.getChannel(context)
                        result["mac"] = DeviceIdProvider.getMacAddress(context)
                        result["identifier"] = FontUtils.getIdentifier(context)
                    }
                    // context is a non-null Activity, so unlike the hybrid service no null check
                    // is needed before building extra.
                    result["extra"] = JSONObject(ExtraParamsUtils.getExtraParams(context))
                    callback(result)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(result)
                }
            }
        }
    }

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }
}
