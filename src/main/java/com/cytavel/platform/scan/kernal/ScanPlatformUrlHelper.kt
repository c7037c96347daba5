/*
 * Sends the text of a scanned or manually typed code either to a locally registered router path or
 * to a server lookup, and reports each outcome through tracking events, the LoadingView and a
 * sound. Local routes live in routeTable, which addRoute fills and which openManualScan and
 * parseScanUri read, so routes must be added before codes arrive. handleScanResult asks
 * parseScanUri for a ScanBean. With one, it starts ServiceRouter and RouteCallback handles the
 * result. Without one, it posts a GetResultRequest and ScanResultCallback handles the ServerResult
 * on the main thread.
 */
package com.cytavel.platform.scan.kernal

import android.app.Activity
import android.net.Uri
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.helloscan.echo.EchoManager
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.platform.scan.internal.api.ScanApi
import com.cytavel.platform.scan.internal.api.ScanServiceFactory
import com.cytavel.platform.scan.internal.autoscan.openlock.OpenLockPresenter
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.manual.BaseManualActivity
import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.kernal.contract.LoadingView
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.router.RouterRequest
import com.cytavel.router.ServiceRouter
import com.cytavel.router.listener.RequestListener
import com.uber.autodispose.AutoDisposeConverter
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * @description 对外输出的扫码路由处理器
 */
object ScanPlatformUrlHelper {
    /**
     * Any value other than exactly "platform", including the initial value and null, makes
     * getIntentFromUbtValue return 1.
     */
    private var source: String? = ""
    // 扫码结果：自己的Scheme，用于判断特定服务的扫码数据是否合法，是否需要自行处理
    private val routeTable: HashMap<String, String> by lazy {
        // Keys are code types, matched against query parameter names or the manual type, and
        // values are router paths. addRoute overwrites an existing type.
        HashMap<String, String>()
    }

    /**
     * Adds the bean's route, or an empty string when there is no bean, as BusinessLine, plus the
     * 0/1 source flag. It returns the event so the chain in reportRouteDone can go on.
     */
    private fun BasePointUbtEvent.addBusinessInfo(bean: ScanBean? = null): BasePointUbtEvent {
        putBusinessInfo("BusinessLine", bean?.route ?: "")
        return putBusinessInfo("source", getIntentFromUbtValue())
    }

    /**
     * Used by RouteCallback when the router reports failure, keeping the router's error code with
     * the raw scan text.
     */
    private fun reportDispatchError(errorCode: Int, result: String, bean: ScanBean?) {
        val ubtPointEvent = BasePointUbtEvent("scan.dispatchError", "platform")
            .putBusinessInfo("errorCode", errorCode.toString())
            .putBusinessInfo("result", result)
            .putBusinessInfo("scanBean", bean?.toString() ?: "")
        HiUbtManager.getInstance().trackEvent(ubtPointEvent)
    }

    private fun reportDispatchSuccess(result: String, bean: ScanBean?) {
        val ubtPointEvent = BasePointUbtEvent("scan.dispatch_success", "platform")
            .putBusinessInfo("result", result)
            .putBusinessInfo("scanBean", bean?.toString() ?: "")
        HiUbtManager.getInstance().trackEvent(ubtPointEvent)
    }

    /**
     * Reached when the server answers that the code is not available, and tells the view through
     * onScanFailed.
     */
    private fun reportScanFailed(result: String?, scanView: LoadingView) {
        scanView.onScanFailed()
    }

    /**
     * Records which path was taken ("接口" for the server lookup, "路由" for a local route). It fires
     * right after the request or route is started, so it says nothing about whether that path
     * later succeeded.
     */
    private fun reportRouteDone(scanResult: String, handleType: String, bean: ScanBean? = null) {
        val ubtPonitEvent = BasePointUbtEvent("scan.done", "platform")
            .putBusinessInfo("time", System.currentTimeMillis().toString())
            .putBusinessInfo("handler", "ScanPlatformUrlHelper")
            .putBusinessInfo("result", scanResult)
            .addBusinessInfo(bean)
            .putBusinessInfo("handleType", handleType)
        HiUbtManager.getInstance().trackEvent(ubtPonitEvent)
    }

    /**
     * 处理手动输入协议号
     * @return 当次调用有无处理协议
     */
    @JvmStatic
    fun openManualScan(activity: BaseManualActivity, type: String, code: String): Boolean {
        // An unregistered type returns false without touching the router, so the caller can deal
        // with the code some other way.
        val route: String = routeTable[type] ?: return false
        // 自行处理需要该类型的扫码
        ServiceRouter.build(activity, route).apply {
            put("code", code)
            put("type", type)
            // Manual entries carry this flag, while camera scans send scanResultString instead.
            put("manual", true)
            // On success the manual-entry activity closes. On failure it stays open and reports
            // the error itself.
            addRequestListener(object : RequestListener {
                override fun onSuccess(request: RouterRequest) {
                    activity.finish()
                }

                override fun onFailure(request: RouterRequest, errorCode: Int) {
                    activity.onScanError()
                }

            })
        }.start()
        return true
    }

    private fun getIntentFromUbtValue(): Int {
        // Returns 0 only when source is exactly "platform".
        return if (source != "platform") 1 else 0
    }

    /**
     * Listener for local routes. Success records dispatch_success and closes the scanning
     * activity. Failure records the router error code and shows the scan error on the view.
     */
    private class RouteCallback(
        private val scanResult: String,
        private val bean: ScanBean,
        private val activity: Activity,
        private val scanView: LoadingView
    ) :
        RequestListener {
        override fun onSuccess(request: RouterRequest) {
            ScanPlatformUrlHelper.reportDispatchSuccess(scanResult, bean)
            activity.finish()
        }

        override fun onFailure(request: RouterRequest, errorCode: Int) {
            ScanPlatformUrlHelper.reportDispatchError(errorCode, scanResult, bean)
            scanView.onScanError()
        }
    }

    /**
     * Subscriber for the server lookup. The presenter, cast to ApiCallback, is passed to the
     * ResponseSubscriber base class.
     */
    private class ScanResultCallback(
        private val activity: Activity,
        private val scanView: LoadingView,
        private val echo: EchoManager,
        private val scanResult: String,
        presenter: OpenLockPresenter?
    ) :
        ResponseSubscriber<ServerResult>(presenter as ApiCallback?) {
        /**
         * Server failure records scan.activity.fail, shows the scan error and plays the failure
         * sound.
         */
        override fun onApiFailed(code: Int, msg: String?) {
            val ubtPointEvent = BasePointUbtEvent("scan.activity.fail", "platform")
            HiUbtManager.getInstance().trackEvent(ubtPointEvent)
            scanView.onScanError()
            echo.play(scanView.context3, EchoManager.Sound.failure())
        }

        override fun onApiSuccess(data: ServerResult?) {
            handleServerResult(data)
        }

        fun handleServerResult(serverResult: ServerResult?) {
            try {
                // The activity may have been closed while the request was in flight. In that case
                // nothing is shown and nothing plays.
                if (activity.isDestroyed || activity.isFinishing) {
                    return
                }
                // Loading is hidden before the null check, so a null result just ends the spinner
                // with no sound or navigation.
                scanView.hideLoading()
                if (serverResult == null) {
                    return
                }
                // An available code opens serverResult.realValue and closes the scanner. Otherwise
                // the view gets onScanFailed and the failure sound plays.
                if (serverResult.available) {
                    val ubtPointEvent = BasePointUbtEvent("scan.activity", "platform")
                    HiUbtManager.getInstance().trackEvent(ubtPointEvent)
                    IntentNavigator.from(activity).to(serverResult.realValue).start()
                    activity.finish()
                    echo.play(scanView.context3, EchoManager.Sound.success())
                } else {
                    val build = BasePointUbtEvent("scan.code.other", "platform")
                    HiUbtManager.getInstance().trackEvent(build)
                    reportScanFailed(scanResult, scanView)
                    echo.play(scanView.context3, EchoManager.Sound.failure())
                }
            } catch (e: Exception) {
                val build = BasePointUbtEvent("scan.code.exception", "platform")
                kotlin.run {  HiUbtManager.getInstance().trackEvent(build) }
                e.printStackTrace()
                echo.play(scanView.context3, EchoManager.Sound.failure())
            }
        }
    }

    fun handleScanResult(
        scanView: LoadingView,
        scanResult: String,
        convert: AutoDisposeConverter<HiResponse<ServerResult>>,
        presenter: OpenLockPresenter?
    ) {
        // A new EchoManager is created and initialised with the view's context on every call,
        // before any sound is played.
        val echo = EchoManager()
        echo.init(scanView.context3)
        val activity = scanView.activity
        try {
            val parseScanUri = parseScanUri(scanResult)
            if (parseScanUri == null) {
                // 未匹配到本地路由，交由服务端解析
                val request = GetResultRequest()
                request.originalCode = scanResult
                // Loading is shown only on the server path and is hidden in handleServerResult.
                scanView.showLoading()
                ScanServiceFactory
                    .createService(ScanApi::class.java)
                    .fetchResult(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(convert)
                    .subscribe(
                        ScanResultCallback(
                            activity,
                            scanView, echo,
                            scanResult, presenter
                        )
                    )
                reportRouteDone(scanResult, "接口")
            } else {
                // The success sound plays as soon as a local route matches, before the router
                // reports its outcome.
                echo.play(scanView.context3, EchoManager.Sound.success())
                ServiceRouter.build(activity, parseScanUri.route).apply {
                    put("code", parseScanUri.code)
                    put("type", parseScanUri.type)
                    put("scanResultString", scanResult)
                    addRequestListener(
                        RouteCallback(
                            scanResult,
                            parseScanUri,
                            activity,
                            scanView
                        )
                    )
                }.start()
                reportRouteDone(scanResult, "路由", parseScanUri)
            }
        } catch (e: Exception) {
            echo.play(scanView.context3, EchoManager.Sound.failure())
            LogUtils.logWithThrowable("Scan", e)
            reportRescan(e.message)
            scanView.onScanError()
        }
    }

    private fun reportRescan(exception: String?) {
        val ubtPointEvent = BasePointUbtEvent("scan.exception.rescan", "platform")
            .putBusinessInfo("exception", exception ?: "")
        HiUbtManager.getInstance().trackEvent(ubtPointEvent)
    }

    /**
     * Only the host is checked, and it must equal "scan.example" exactly. Scheme and path are
     * ignored. The first query parameter name found in routeTable wins. For "?foo=1&bike=2" with
     * only bike registered, the result is bike with value "2". If no name is registered, it
     * returns null.
     */
    private fun parseScanUri(scanResult: String): ScanBean? {
        val uri = Uri.parse(scanResult)
        if ("scan.example" != uri.host) {
            return null
        }
        val queryParameterNames = uri.queryParameterNames
        for (k in queryParameterNames) {
            val route = routeTable[k] ?: continue
            return ScanBean(k, uri.getQueryParameter(k)).withRoute(route)
        }
        return null
    }

    /**
     * Registers or replaces the route for a type. Only types added here can be routed locally by
     * either entry method.
     */
    fun addRoute(type: String, route: String) {
        routeTable[type] = route
    }

    /**
     * Sets the value that reportRouteDone turns into the 0/1 source flag.
     */
    fun setSourceValue(sourceValue: String?) {
        source = sourceValue
    }
}
