/*
 * Exposes the Bifrost service as a thin facade. Most calls go unchanged to the BifrostManager
 * singleton or to the UA, preload and tiny-app intercept managers. Shorter overloads fill in an
 * empty Bundle, or pass the caller's Bundle through, with no request code or result callback, then
 * call the full form. openH5, loadJavaScript and notifyH5 use the mPaaS H5Service, either creating
 * a page or acting on its current top page. notifyTinyApp sends events through the tiny-app
 * AppManager to the app's active page. When a lookup fails, the caller gets a null view or a JSON
 * "message" through its callback, or nothing at all, rather than an exception.
 */
package com.cytavel.bifrost

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.ariver.app.api.AppManager
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.service.H5Service
import com.cytavel.bifrost.intercept.BifrostTinyAppInterceptManager
import com.cytavel.bifrost.manager.BifrostPreloadManager
import com.cytavel.bifrost.manager.BifrostUAManager
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostService
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.mpaas.framework.adapter.api.MPFramework
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.mriver.api.debug.MriverDebug
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.nebula.adapter.api.MPTinyHelper

class BifrostServiceImpl : IBifrostService {
    override fun startHelloH5App(context: Context, appId: String?) {
        // An empty Bundle is passed rather than null, so the manager always receives a params
        // object here.
        BifrostManager.instance.startHelloH5App(context, appId, Bundle(), null, null)
    }

    override fun startHelloH5App(context: Context, appId: String?, params: Bundle?) {
        // params goes through as given, so a null here reaches the manager as null, unlike the
        // two-argument overload.
        BifrostManager.instance.startHelloH5App(context, appId, params, null, null)
    }

    override fun startHelloH5App(
        context: Context,
        appId: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        BifrostManager.instance.startHelloH5App(context, appId, params, requestCode, callback)
    }

    override fun startHelloH5Url(context: Context, url: String?) {
        BifrostManager.instance.startHelloH5Url(context, url, Bundle(), null, null)
    }

    override fun startHelloH5Url(
        context: Context,
        url: String?,
        param: Bundle?,
    ) {
        // A null param is forwarded as is, whereas the two-argument overload above substitutes an
        // empty Bundle.
        BifrostManager.instance.startHelloH5Url(context, url, param, null, null)
    }

    override fun startHelloH5Url(
        context: Context,
        url: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?,
    ) {
        BifrostManager.instance.startHelloH5Url(context, url, params, requestCode, callback)
    }

    override fun isBifrostUrl(context: Context, url: String): Boolean {
        return BifrostManager.instance.isBifrostUrl(context, url)
    }

    override fun isBifrostUrl(
        context: Context,
        url: String,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?,
    ): Boolean {
        return BifrostManager.instance.isBifrostUrl(context, url, requestCode, callback, params)
    }

    override fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context) {
        BifrostManager.instance.bindMPLogger(isRelease, bindId, context)
    }

    override fun initMPaaS(app: Application) {
        BifrostManager.instance.initMPaaS(app)
    }

    override fun initMPaaS(app: Application, needSync: Boolean) {
        BifrostManager.instance.initMPaaS(app, needSync)
    }

    override fun addInitCallback(func: IBifrostInitCallback) {
        BifrostManager.instance.addInitCallback(func)
    }

    override fun hasInit(): Boolean {
        return BifrostManager.instance.hasInit()
    }

    override fun getInitStatus(): Boolean {
        // Backed by the manager's takeInitStatus, which is a separate query from hasInit above.
        return BifrostManager.instance.takeInitStatus()
    }

    override fun setCustomUserAgent(ua: String) {
        BifrostUAManager.getInstance().setUA(ua)
    }

    override fun appendCustomUserAgent(ua: String) {
        BifrostUAManager.getInstance().appendUA(ua)
    }

    override fun preload(appId: String) {
        BifrostPreloadManager.preload(appId)
    }

    override fun preloadForce(appId: String) {
    }

    override fun addInterceptCloseAndBack(appId: String, pages: List<String>?) {
        BifrostTinyAppInterceptManager.addIntercept(appId, pages)
    }

    override fun removeInterceptCloseAndBack(appId: String, pages: List<String>?) {
        BifrostTinyAppInterceptManager.removeIntercept(appId, pages)
    }

    override fun updateAll() {
    }

    override fun logTomPaaS(tag: String, map: Map<String, String>) {
        MPLogger.event(tag, map)
    }

    /**
     * Fetched from the manager on every read; nothing is cached in this class.
     */
    override val lastActivity: Activity?
        get() = BifrostManager.instance.takeLastActivity()

    override fun openH5(activity: Activity, url: String, appId: String?, params: Bundle?): View? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        // Service lookup, the cast and page creation share one try, so any exception, including a
        // failed cast when H5Service is absent, turns into a null return.
        try {
            //获取服务
            val h5Service = LauncherApplicationAgent.getInstance().microApplicationContext
                .findServiceByInterface(H5Service::class.java.name) as H5Service
            //构建H5Bundle
            val bundle = H5Bundle()
            // When the caller supplies a Bundle, that same object is reused, so the "appId" and
            // "url" keys written below stay in the caller's Bundle afterwards.
            val pageParams = params ?: Bundle()
            //设置APPID
            if (!TextUtils.isEmpty(appId)) {
                // Written only for a non-empty appId; otherwise any "appId" already in params is
                // left as it was.
                pageParams.putString("appId", appId)
            }
            // Always overwrites any "url" the caller put in params.
            pageParams.putString("url", url)
            bundle.params = pageParams
            //创建H5Page
            val h5Page = h5Service.createPage(activity, bundle)
            // Only the page's content view is returned; nothing here attaches it to a layout.
            return h5Page.contentView
        } catch (e: Exception) {
            return null
        }
    }

    override fun openH5Async(
        activity: Activity,
        url: String,
        appId: String?,
        param: Bundle?,
        h5PageReadyListener: (delegate: IBifrostWebViewDelegate) -> Unit,
        h5PageErrorListener: (msg: Exception) -> Unit,
    ) {
        // An empty url is reported through the error listener, and the manager is never called.
        if (TextUtils.isEmpty(url)) {
            h5PageErrorListener.invoke(Exception("url is empty"))
            return
        }
        BifrostManager.instance
            .openH5Async(activity, url, appId, param, h5PageReadyListener, h5PageErrorListener)
    }

    override fun debugAppByUri(
        activity: Activity,
        uri: Uri,
        bundle: Bundle?
    ) {
        MriverDebug.debugAppByUri(activity, uri, bundle)
    }

    override fun debugAppByScan(activity: Activity, param: Bundle?) {
        MriverDebug.debugAppByScan(activity, param)
    }

    override fun launchIdeQRCode(
        url: String?,
        params: Bundle?
    ) {
        // Only null is rejected; an empty string still reaches Uri.parse.
        if (url == null) {
            return
        }
        MPTinyHelper.getInstance()
            .launchIdeQRCode(Uri.parse(url), params ?: Bundle())
    }

    override fun loadJavaScript(js: String) {
        if (!TextUtils.isEmpty(js)) {
            // The nullable cast means a missing service leads to doing nothing at all.
            val h5Service =
                MPFramework.getExternalService(H5Service::class.java.getName()) as H5Service?
            var h5Page = h5Service?.topH5Page
            if (h5Page != null) {
                var webView = h5Page.webView
                if (webView != null) {
                    // The string goes to WebView.loadUrl unchanged, so it needs a scheme loadUrl
                    // accepts, such as javascript:. With no top page or WebView, nothing happens
                    // and nothing is reported.
                    webView.loadUrl(js)
                }
            }
        }
    }

    override fun notifyH5(eventName: String, json: JSONObject?, callback: ((JSONObject) -> Unit)?) {
        // An empty event name returns without invoking callback.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        val h5Service = MPFramework.getExternalService(H5Service::class.java.name) as H5Service?
        var h5Page = h5Service?.topH5Page
        if (h5Page != null) {
            // A null json is sent as an empty object, and the bridge's reply is forwarded to
            // callback only if one was given.
            h5Page.bridge.sendDataWarpToWeb(eventName, json ?: JSONObject()) { bridgeCallback -> callback?.invoke(bridgeCallback) }
        } else {
            // With no top H5 page, the callback receives {"message": "not found h5page"} instead
            // of a reply from the web side.
            callback?.invoke(JSONObject().apply {
                put("message", "not found h5page")
            })
        }
    }

    override fun notifyTinyApp(
        appId: String,
        eventName: String,
        json: JSONObject?,
        callback: ((JSONObject) -> Unit)?
    ) {
        // If either id is empty, the method returns without invoking callback.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(eventName)) {
            return;
        }
        val appManager = RVProxy.get(AppManager::class.java)
        if (appManager != null) {
            var app = appManager.findAppByAppId(appId)
            if (app != null) {
                // Unlike notifyH5, json is passed on even when null. The render result goes to
                // callback, and return skips the "not found" reply below.
                MriverEngine.sendToRender(app.activePage, eventName, json) { renderResult -> callback?.invoke(renderResult) }
                return
            }
            // Separate messages let the caller tell a missing app apart from a missing AppManager.
            callback?.invoke(JSONObject().apply {
                put("message", "not found tiny app")
            })
        } else {
            callback?.invoke(JSONObject().apply {
                put("message", "not found appManager")
            })
        }
    }

    override fun doAIPreload() {
        // The loaded preload list is only printed to standard output here.
        BifrostPreloadManager.loadPreloadList() {
            println(it)
        }
    }

}
