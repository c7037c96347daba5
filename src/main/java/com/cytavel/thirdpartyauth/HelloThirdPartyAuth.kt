/*
 * Gives a static facade over ThirdPartyAuthApi, with @JvmStatic for Java callers. The init methods
 * store the context and configs in InitDataHolder before calling initPlatform. Lookups and
 * startAuth pass the platform type string straight to the API's handler lookups.
 */
package com.cytavel.thirdpartyauth

import android.content.Context
import android.os.Bundle
import com.cytavel.thirdpartyauth.init.InitDataHolder
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.ThirdPartyAuthApi
import com.cytavel.thirdpartyauth.module.base.BasePlatform

object HelloThirdPartyAuth {

    @JvmStatic
    fun <T> getPlatform(platformType: String): BasePlatform<T>? {
        return ThirdPartyAuthApi.getPlatformHandler(platformType)
    }

    @JvmStatic
    fun <V : BasePlatform<*>> getTargetPlatform(platformType: String): V? {
        return ThirdPartyAuthApi.getTargetHandler(platformType)
    }

    @JvmStatic
    fun init(context: Context, platformConfig: PlatformConfig) {
        // This overload stores the context as given, while the map overload stores
        // applicationContext; initPlatform gets the application context in both.
        InitDataHolder.context = context
        // Adds or replaces only the entry keyed by getPlatform(), so repeated calls build up
        // several platforms.
        InitDataHolder.configMap[platformConfig.getPlatform()] = platformConfig
        ThirdPartyAuthApi.initPlatform(context.applicationContext)
    }

    @JvmStatic
    fun init(context: Context, map: MutableMap<String, PlatformConfig>) {
        InitDataHolder.context = context.applicationContext
        // Assigns the caller's map as the whole config map instead of adding to the current one.
        InitDataHolder.configMap = map
        ThirdPartyAuthApi.initPlatform(context.applicationContext)
    }

    @JvmStatic
    fun <V : BasePlatform<T>, T> startAuth(context: Context, platformType: String, bundle: Bundle, authListener: AuthListener<T>) {
        // An unregistered type gives a null handler, so nothing happens and authListener is never
        // called.
        ThirdPartyAuthApi.getTargetHandler<V>(platformType)?.startAuth(context, bundle, authListener)
    }

    @JvmStatic
    fun <V : BasePlatform<T>, T> startAuth(context: Context, platformType: String, authListener: AuthListener<T>) {
        // The same as the overload above, but the handler receives a null bundle.
        ThirdPartyAuthApi.getTargetHandler<V>(platformType)?.startAuth(context, null, authListener)
    }
}
