/*
 * Keeps one process-wide AdConfig, which setConfig replaces. Every read falls back to a default
 * config, with no ids and disabled, while no config is set.
 */
package com.cytavel.rewardad.configs

import android.os.Handler
import android.os.Looper
import com.cytavel.rewardad.configs.module.SDKType

object AdConfigManager {

    private var cachedConfig: AdConfig? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    private fun getConfig(): AdConfig = cachedConfig ?: AdConfig.Builder().build()

    fun getDefaultAppId(): String =
        getAppId(SDKType.TYPE_CSJ) ?: "YOUR_CSJ_APP_ID"

    fun getAppId(sdkType: SDKType): String? {
        val appIds = getConfig().appIds
        // Keyed by sdkType.type, so TYPE_CSJ looks up key 1.
        return appIds?.get(sdkType.type)
    }

    fun setConfig(config: AdConfig?) {
        cachedConfig = config
    }

    fun runOnMainThread(block: () -> Unit) {
        // Runs the block inline on the main thread; from any other thread it posts the block to
        // run there later.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post { block.invoke() }
        } else {
            block()
        }
    }

    fun isEnabled(): Boolean = getConfig().enabled
}
