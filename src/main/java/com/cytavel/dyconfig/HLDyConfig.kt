package com.cytavel.dyconfig

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dyconfig.core.ConfigParams
import com.google.gson.Gson

/**
 * A dynamic-config item (bizCode, key). Until the dyconfig repository comes into the build, the
 * item is read from the config centre: module [ConfigParams.bizCode], entry [ConfigParams.key], a
 * JSON object parsed into the asked type.
 */
class HLDyConfig private constructor(private val params: ConfigParams) {

    /** The item as [clazz]; [defaultValue] when it is absent or can't be parsed. */
    fun <T> getObject(clazz: Class<T>, defaultValue: T): T {
        val json = ConfigCenterManager.getInstance().getModuleTweak(params.bizCode).getString(params.key, null)
        if (json.isNullOrEmpty()) return defaultValue
        return try {
            Gson().fromJson(json, clazz) ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    companion object {
        @JvmStatic
        fun of(params: ConfigParams): HLDyConfig = HLDyConfig(params)
    }
}
