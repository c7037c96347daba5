/*
 * Turns a raw parameter map into JSON, reads its channel field, picks an OpenModule from
 * OpenModuleFactory and hands that module the same JSON. A missing parse result or an empty
 * channel reports PARAMS_ERROR, and an unknown channel reports NOT_SUPPORT_CHANNEL, both through
 * the callback, and processing stops there.
 */
package com.cytavel.allpay.base.open

import android.app.Activity
import com.cytavel.allpay.base.model.ChannelOpenErrorTypes
import com.cytavel.allpay.base.model.params.OpenChannelParams
import com.cytavel.allpay.base.open.callback.OpenCallback
import com.cytavel.allpay.base.open.module.OpenModuleFactory
import com.cytavel.allpay.utils.JsonUtils

object ChannelOpener {
    fun open(activity: Activity, params: Map<String, Any?>, callback: OpenCallback) {
        // drop entries whose value is null before serializing
        val normalParams = params.mapNotNull {
            it.value?.let { v -> it.key to v }
        }.toMap()
        val json = JsonUtils.toJson(normalParams)
        // Parsed with untyped params only to read channel; the module parses json again into its
        // own typed params.
        val openChannelParams = JsonUtils.fromJson<OpenChannelParams<*>>(json, OpenChannelParams::class.java)
        val channelType = openChannelParams?.channel
        if(openChannelParams == null || channelType.isNullOrEmpty()) {
            callback.onError(ChannelOpenErrorTypes.PARAMS_ERROR.errorCode, ChannelOpenErrorTypes.PARAMS_ERROR.errorMsg)
            return
        }
        val module = OpenModuleFactory.createModule(activity, channelType)
        if (module == null) {
            callback.onError(ChannelOpenErrorTypes.NOT_SUPPORT_CHANNEL.errorCode, ChannelOpenErrorTypes.NOT_SUPPORT_CHANNEL.errorMsg)
            return
        }
        module.start(json, callback)
    }
}
