/*
 * Opens a bottom-aligned dialog rendered from a style URL taken from the server response. open
 * first asks the backend for withdraw accounts, then openDslDialog builds loader parameters from
 * the caller's params plus that response. The nested callbacks forward load failure, show and
 * dismiss to the caller's OpenCallback. The account list from the response is held on the
 * launcher, replaced when the dialog reports payAccountListChange through CallNativeListener, and
 * returned on close. Each callback stops silently once the activity is finished or destroyed.
 */
package com.cytavel.platform.balance.wam

import android.app.Activity
import android.view.Gravity
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.allpay.utils.isActivityFinishedOrDestroyed
import com.cytavel.magiccube.loader.LoaderConfig
import com.cytavel.magiccube.loader.LoaderFactory
import com.cytavel.magiccube.loader.insert.InsertListener
import com.cytavel.magiccube.loader.insert.InsertLoadCallback
import com.cytavel.magiccube.loader.insert.WKInsert
import com.cytavel.magiccube.v2.click.ErrorListener
import com.cytavel.platform.balance.helper.BindPageStack
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.model.api.WithdrawAccountsAction
import com.cytavel.platform.balance.model.entity.OpenWAMParams
import com.cytavel.platform.balance.model.error.WAMErrorTypes
import com.cytavel.platform.balance.net.BalanceApiClient
import com.cytavel.platform.balance.service.callback.OpenCallback
import com.cytavel.platform.balance.util.AuthResultUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WamLauncher {

    /**
     * The Main dispatcher keeps the loading dialog and every callback on the UI thread once the
     * suspend request returns.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var loadingDialog: PayLoading? = null

    private fun dismissLoading() {
        loadingDialog?.closeLoading()
        loadingDialog = null
    }

    private fun showLoading(activity: Activity) {
        loadingDialog = PayLoading(activity).apply {
            showLoading()
        }
    }

    /**
     * Requires wamComponentDslUrl in clientParams; without it the caller gets OTHER_ERROR and
     * nothing loads. startTime is passed through the callbacks so onShow can log how long opening
     * took.
     */
    private fun openDslDialog(activity: Activity, params: OpenWAMParams, clientParams: Map<String, Any?>, openCallback: OpenCallback) {
        val startTime = System.currentTimeMillis()
        val dslUrl = clientParams["wamComponentDslUrl"] as String?
        if (dslUrl.isNullOrEmpty()) {
            notifyError(openCallback, WAMErrorTypes.OTHER_ERROR.code, WAMErrorTypes.OTHER_ERROR.msg)
            return
        }
        val dslLoadCallback = DslLoadCallback(activity, this, openCallback, startTime)
        val v2Loader = LoaderFactory.createLoader(activity, dslLoadCallback)

        val dslParams = HashMap<String, Any?>()
        val json = JsonUtils2.toJson(params)
        // Serialising params to JSON and reading it back as a Map turns the object into key/value
        // pairs. The later putAll and the version entry override same-named keys, so a response
        // field named like a param wins.
        dslParams.putAll(AuthResultUtil.parseMap(JsonUtils2.fromJson(json, Map::class.java)))
        dslParams.putAll(clientParams)
        dslParams["balanceSdkVersion"] = PBConstants.sdkVersion

        PayLogger.info("WAMComponent 入参DSL ${JsonUtils2.toPrettyJson(dslParams)}")
        val config = LoaderConfig.LoaderConfigBuilder()
            .setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            .setStyleUrl(dslUrl)
            .setParams(dslParams)
            .setEventListener(CallNativeListener(activity, this))
            .build()
        v2Loader.load(config)
    }

    /**
     * Starts as the response's list, is replaced by each payAccountListChange event, and is what
     * onDismiss returns to the caller.
     */
    private var payAccountList: List<*>? = null
    private fun notifySuccess(openCallback: OpenCallback) {
        openCallback.onOpenSuccess()
    }

    private fun notifyError(openCallback: OpenCallback, code: Int, msg: String) {
        openCallback.onOpenError(code, msg)
    }

    private fun notifyClose(openCallback: OpenCallback, map: Map<String, Any?>) {
        openCallback.onClose(map)
    }

    /**
     * The guard only rejects calls made within 800 ms of a previous open, since markBusy releases
     * itself on a timer, not when the dialog closes.
     */
    fun open(activity: Activity, params: OpenWAMParams, callback: OpenCallback) {
        if (ProgressGuard.isBusy()) {
            notifyError(callback, WAMErrorTypes.HAS_PROGRESS.code, WAMErrorTypes.HAS_PROGRESS.msg)
            return
        }
        ProgressGuard.markBusy()
        showLoading(activity)

        scope.launch {
            val res = BalanceApiClient.queryWithdrawAccounts(WithdrawAccountsAction())
            // Dismissed before the activity check so the spinner is closed even when no callback
            // will follow.
            dismissLoading()
            if (activity.isActivityFinishedOrDestroyed()) {
                return@launch
            }
            val msg = res.msg
            // Token errors keep the server code, with an empty message if there is none; other
            // failures use REQUEST_ERROR's code with the server message when one exists.
            if (res.isTokenError()) {
                notifyError(callback, res.code, if (msg.isNullOrEmpty()) "" else msg)
                return@launch
            }
            if (!res.isSuccess()) {
                notifyError(callback, WAMErrorTypes.REQUEST_ERROR.code, if (msg.isNullOrEmpty()) WAMErrorTypes.REQUEST_ERROR.msg else msg)
                return@launch
            }
            // The whole response map becomes clientParams, so every response field also reaches
            // the dialog's params.
            val data = res.data as Map<String, Any?>
            payAccountList = data["payAccountList"] as? List<*>

            openDslDialog(activity, params, data, callback)
        }
    }

    /**
     * Reports a load failure as DSL_ERROR after logging the loader's own code; on success it shows
     * the dialog and attaches the listener that reports show and dismiss.
     */
    class DslLoadCallback(private val activity: Activity,
                          private val launcher: WamLauncher,
                          private val callback: OpenCallback,
                          private val startTime: Long

    ) : InsertLoadCallback.InsertLoadCallbackAdapter() {
        override fun onError(errorCode: Int, message: String?) {
            PayLogger.error("$errorCode message=$message")
            if (activity.isActivityFinishedOrDestroyed()) {
                return
            }
            launcher.notifyError(callback, WAMErrorTypes.DSL_ERROR.code, WAMErrorTypes.DSL_ERROR.msg)
        }

        override fun onLoaded(wkInsert: WKInsert) {
            if (activity.isActivityFinishedOrDestroyed()) {
                return
            }
            wkInsert.show()
            wkInsert.setListener(DslInsertCallback(activity, launcher, callback, startTime))
        }

        class DslInsertCallback(private val activity: Activity,
                                private val launcher: WamLauncher,
                                private val callback: OpenCallback,
                                private val startTime: Long
        ) : InsertListener {
            override fun onShow() {
                PayLogger.info("WAMComponent 打开dsl弹窗成功 time=" + (System.currentTimeMillis() - startTime))
                if (activity.isActivityFinishedOrDestroyed()) {
                    return
                }
                launcher.notifySuccess(callback)
            }

            /**
             * Close is reported whatever isBroken is, carrying the launcher's latest account list.
             */
            override fun onDismiss(isBroken: Boolean) {
                if (activity.isActivityFinishedOrDestroyed()) {
                    return
                }
                PayLogger.info("")
                launcher.notifyClose(callback, mapOf(
                    "payAccountList" to launcher.payAccountList
                ))
            }
        }
    }

    /**
     * Handles native calls raised by the dialog: pbOpenH5Dialog opens a bottom web page with the
     * nested params map, payAccountListChange replaces the stored list, and any other method is
     * ignored.
     */
    class CallNativeListener(private val activity: Activity,
                             private val launcher: WamLauncher) : ErrorListener {
        override fun onCallNative(params: Map<String, Any>) {
            if (activity.isActivityFinishedOrDestroyed()) {
                return
            }
            val method = params["method"]
            @Suppress("UNCHECKED_CAST")
            val nativeParams = AuthResultUtil.parseMap(params["params"] as? Map<String, Any?>)

            if (method == "pbOpenH5Dialog") {
                BindPageStack.openBottomWebPage(activity, nativeParams)
            } else if (method == "payAccountListChange") {
                launcher.payAccountList = nativeParams["payAccountList"] as? List<*>
                PayLogger.info("WAMComponent payAccountListChange " + JsonUtils2.toJson(launcher.payAccountList))
            }
        }

    }

    companion object {

    }
}
