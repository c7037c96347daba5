/*
 * Looks up ISDKModule implementations through ServiceRouter, either the one keyed by a placement
 * id or all of them, and turns any thrown Throwable into null.
 */
package com.cytavel.ads.library_ads_thirdcore

import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.router.ServiceRouter

object SDKModuleConfig {

    private fun loadSDKModule(key: String): ISDKModule? {
        return try {
            ServiceRouter.getService(ISDKModule::class.java, key)
        } catch (e: Throwable) {
            null
        }
    }

    fun getIModule(plID: String) = loadSDKModule(plID)

    fun getIModules(): List<ISDKModule>? {
        return try {
            ServiceRouter.getServices(ISDKModule::class.java)
        } catch (e: Throwable) {
            null
        }
    }

}
