/*
 * Gives the app one process-wide IBifrostManager, through which it sets up mPaaS, checks and opens
 * BiFrost URLs and H5 apps, and reads init state. Each interface method forwards its arguments
 * unchanged to the proxy and returns the proxy's result. The proxy is chosen once, when the
 * singleton is built, and is always a BifrostManagerV2. The config-center flag is read there but
 * only written to the log.
 */
package com.cytavel.bifrost

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.cytavel.bifrost.bifrostmanager.BifrostManagerV2
import com.cytavel.bifrost.bifrostmanager.IBifrostManager
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.configcenterclient.ConfigCenterManager
import kotlin.LazyThreadSafetyMode

class BifrostManager private constructor(): IBifrostManager {

    /**
     * Set once in init and never reassigned, so all calls reach the same BifrostManagerV2.
     */
    private var proxy: IBifrostManager

    companion object {

        /**
         * SYNCHRONIZED lazy means concurrent first access builds only one instance, and so only
         * one proxy.
         */
        val instance: BifrostManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BifrostManager()
        }
    }

    init {
        // Logs the flag's value only; the proxy below is created the same way whether it is true
        // or false.
        Log.d("bifrost", "new bifrost manager enable ${isNewBifrostManagerEnable()}")
        proxy = BifrostManagerV2()
    }

    private fun isNewBifrostManagerEnable(): Boolean {
        // A missing "Platform" module tweak yields null, which becomes false; a missing key also
        // defaults to false.
        return ConfigCenterManager.getAbTweaks().getModuleTweak("Platform")?.getBoolean("mpass_container_bifrost_upgrade", false) ?: false
    }

    override fun addInitCallback(func: IBifrostInitCallback) {
        return proxy.addInitCallback(func)
    }

    override fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context) {
        return proxy.bindMPLogger(isRelease, bindId, context)
    }

    override fun hasInit(): Boolean {
        return proxy.hasInit()
    }

    override fun initMPaaS(app: Application) {
        return proxy.initMPaaS(app)
    }

    /**
     * needSync is passed through as given; how it changes setup is up to the proxy.
     */
    override fun initMPaaS(app: Application, needSync: Boolean) {
        return proxy.initMPaaS(app, needSync)
    }

    override fun isBifrostUrl(context: Context, url: String): Boolean {
        return proxy.isBifrostUrl(context, url)
    }

    override fun isBifrostUrl(
        context: Context,
        url: String,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?
    ): Boolean {
        // requestCode, callback and params may each be null and reach the proxy as null.
        return proxy.isBifrostUrl(context, url, requestCode, callback,
        params)
    }

    override fun openH5Async(
        currentActivity: Activity,
        tinyAppid: String?,
        path: String?,
        params: Bundle?,
        onSuccess: ((bifrostWebViewDelegate: IBifrostWebViewDelegate) -> Unit)?,
        onError: ((exception: Exception) -> Unit)?
    ) {
        // Both callbacks are forwarded as given, so whether and when they run is up to the proxy.
        return proxy.openH5Async(currentActivity, tinyAppid, path, params, onSuccess, onError)
    }

    override fun startHelloH5App(
        context: Context,
        appId: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        return proxy.startHelloH5App(context, appId, params, requestCode, callback)
    }

    override fun startHelloH5Url(
        context: Context,
        url: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        return proxy.startHelloH5Url(context, url, params, requestCode, callback)
    }

    override fun takeInitStatus(): Boolean {
        return proxy.takeInitStatus()
    }

    override fun takeLastActivity(): Activity? {
        return proxy.takeLastActivity()
    }


}
