/*
 * Declares the service contract for H5 pages and apps: setup, URL checks, launching, event
 * delivery, preloading, debug entry points and user-agent changes. Many operations come as
 * overloads that add an optional Bundle, request code and ActivityResultCallback, so callers pass
 * only what they need. Results come back through return values, lambdas or the result callback,
 * depending on the method.
 */
package com.cytavel.bifrost.services

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSONObject

interface IBifrostService {

    fun initMPaaS(app: Application)

    fun initMPaaS(app: Application, needSync: Boolean)

    fun loadJavaScript(js: String)

    fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context)

    fun isBifrostUrl(context: Context, url: String): Boolean

    /**
     * The nullable requestCode, callback and params let one overload serve callers that want an
     * activity result; the two-argument form takes none of them.
     */
    fun isBifrostUrl(
        context: Context,
        url: String,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?
    ): Boolean

    fun startHelloH5Url(context: Context, url: String?)

    fun startHelloH5Url(context: Context, url: String?, param: Bundle?)

    fun startHelloH5Url(
        context: Context,
        url: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    )

    fun startHelloH5App(context: Context, appId: String?)

    fun startHelloH5App(context: Context, appId: String?, params: Bundle?)

    fun startHelloH5App(
        context: Context,
        appId: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    )

    /**
     * Reports its outcome only through the lambdas: onSuccess gets the IBifrostWebViewDelegate and
     * onError gets the Exception; nothing is returned.
     */
    fun openH5Async(
        activity: Activity,
        url: String,
        appId: String?,
        params: Bundle?,
        onSuccess: (delegate: IBifrostWebViewDelegate) -> Unit,
        onError: (e: Exception) -> Unit
    )

    /**
     * Because callback is nullable, an event can be sent without waiting for a JSONObject reply.
     */
    fun notifyH5(event: String, data: JSONObject?, callback: ((JSONObject) -> Unit)?)

    fun launchIdeQRCode(url: String?, params: Bundle?)

    fun debugAppByUri(activity: Activity, uri: Uri, bundle: Bundle?)

    fun preloadForce(appId: String)

    fun preload(appId: String)

    fun debugAppByScan(activity: Activity, param: Bundle?)

    fun appendCustomUserAgent(ua: String)

    fun setCustomUserAgent(ua: String)

    /**
     * Nullable read-only property, so callers must handle the case where no Activity is available.
     */
    val lastActivity: Activity?

    fun doAIPreload()

    fun notifyTinyApp(appId: String, event: String, data: JSONObject?, callback: ((JSONObject) -> Unit)?)

    fun addInitCallback(func: IBifrostInitCallback)

    fun updateAll()

    fun hasInit(): Boolean

    fun getInitStatus(): Boolean

    /**
     * Synchronous counterpart of openH5Async with the same parameters; the View is nullable, so
     * callers must handle a null result.
     */
    fun openH5(
        activity: Activity,
        url: String,
        appId: String?,
        params: Bundle?
    ): View?

    fun logTomPaaS(tag: String, map: Map<String, String>)

    fun addInterceptCloseAndBack(appId: String, pages: List<String>?)

    fun removeInterceptCloseAndBack(appId: String, pages: List<String>?)
}
