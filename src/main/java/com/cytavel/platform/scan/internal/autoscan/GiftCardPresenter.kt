/*
 * Runs the gift-card side of a platform scan page: loading a gift-card payload, deciding whether
 * to show it or a Bluetooth-enable tip, and forwarding page lifecycle calls to ScanKernel.
 * onCreate registers a message receiver and posts a scan event. showBluetoothTipIfNeeded sets
 * bluetoothTipShown, and loadGiftCard reads that flag on the main thread after its network call,
 * so a shown tip suppresses the gift card. The companion object waits on two MessageAggregator
 * signals under TAG, and onDestroy removes that listener and releases the helper and receivers.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.content.Context
import android.content.Intent
import android.view.View
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.scan.contract.ScanContract
import com.cytavel.platform.scan.internal.api.ScanApi
import com.cytavel.platform.scan.internal.api.ScanServiceFactory
import com.cytavel.platform.scan.internal.manual.model.api.ScanEventRequest
import com.cytavel.platform.scan.kernal.action.ScanKernel
import com.cytavel.platform.scan.v2.booltooth.BluetoothEnableController
import com.cytavel.platform.scan.v2.booltooth.BluetoothStatusUtil
import com.cytavel.platform.scan.v2.booltooth.EnableCallback
import com.cytavel.platform.scan.v2.request.GiftCardRequest
import com.cytavel.routerprotocol.service.homepage.aggregator.MessageAggregator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When scope is null, sendScanEvent and loadGiftCard launch nothing, so no scan event is sent and
 * the gift card never loads.
 */
class GiftCardPresenter(private val scope: JobCoroutineScope?,
                        val activity: BaseActivity,
                        val callback: ScanContract.ScanView?) : ScanContract {

    /**
     * Created lazily on the first qualifying tip request and reused after that; stays null if no
     * tip was ever needed, so every use goes through a safe call.
     */
    private var bluetoothHelper: BluetoothEnableController? = null
    /**
     * Set only to true in this class and never cleared here, so once a tip is requested, every
     * later loadGiftCard result is dropped.
     */
    private var bluetoothTipShown = false

    /**
     * Acts only when Bluetooth is supported, currently off, and isResumed is true. The flag is set
     * before the tip is shown, so a null anchor still suppresses the gift card while showing no
     * tip.
     */
    fun showBluetoothTipIfNeeded(isResumed: Boolean, anchor: View?, enableCallback: EnableCallback?) {
        if (BluetoothStatusUtil.isSupported(activity)
                && BluetoothStatusUtil.isEnabled(activity).not()
                && isResumed) {
            bluetoothTipShown = true
            if (bluetoothHelper == null) {
                bluetoothHelper = BluetoothEnableController(activity.application)
            }
            // Posting queues the tip on the anchor's message queue, so it runs after the current
            // UI work rather than inside this call.
            anchor?.post {
                showBluetoothTip(anchor, enableCallback)
            }
        }
    }

    private fun showBluetoothTip(anchor: View, enableCallback: EnableCallback?) {
        // The activity may start finishing between the post and this run, so the tip is skipped
        // and an exception event is tracked instead.
        if (activity.isFinishing) {
            HiUbtManager.getInstance().trackEvent(CustomUbtEvent("NewPlatformScanActivity", "scan_bluetooth_exception"))
            return
        }
        bluetoothHelper?.show3(activity, anchor, "", enableCallback)
    }

    /**
     * Passes activity results to the helper so it can handle the outcome of its enable request;
     * does nothing if no tip was ever created.
     */
    fun onBluetoothResult(requestCode: Int,
                          resultCode: Int,
                          data: Intent?) {
        bluetoothHelper?.onActivityResult(requestCode, resultCode, data)
    }

    fun bindKernel(context: Context) {
        ScanKernel.onPageReset(context)
    }

    private fun registerMessageReceiver() {
        HLMessagePusher.getInstance().receiveMessageTCP(activity, "cytavel://cytavel.com/platform_scan")
    }

    /**
     * An empty or null user id stops the event after tracking "serNewId_isnull". The second
     * argument joins the id and the epoch seconds, e.g. id "42" at 1700000000 s gives
     * "42+1700000000".
     */
    private fun sendScanEvent() {
        scope?.launch(Dispatchers.IO) {
            val sensorId = UserDbHelper.getInstance().getUserInfo().getUserNewId() ?: ""
            if (sensorId.isEmpty()) {
                trackEventName("serNewId_isnull")
                return@launch
            }
            with(ScanEventRequest(sensorId, "$sensorId+${(System.currentTimeMillis() / 1000).toInt()}")) {
                clientId = ClientIdUtil.getClientId(activity)
                ScanServiceFactory.createService(ScanApi::class.java).postScanEvent(this).awaitHiResponse()
            }
        }
    }

    /**
     * Same ScanKernel call as releaseKernel; likewise warmUpKernel and bindKernel both call
     * onPageReset.
     */
    fun stopKernel(context: Context) {
        ScanKernel.onPageOut(context)
    }

    fun releaseKernel(context: Context) {
        ScanKernel.onPageOut(context)
    }

    fun warmUpKernel(context: Context) {
        ScanKernel.onPageReset(context)
    }

    fun initKernel(context: Context) {
        ScanKernel.onPageIn(context)
    }

    fun loadGiftCard() {
        scope?.launch(Dispatchers.IO) {
            val response = ScanServiceFactory.createService(ScanApi::class.java)
                    .postGiftCard(GiftCardRequest())
                    .awaitHiResponse()
            // The callback is touched only on the main thread.
            withContext(Dispatchers.Main) {
                // The tip takes precedence: even a successful response is discarded and the abort
                // is tracked.
                if (bluetoothTipShown) {
                    HbLogger.log("gitCard", "--显示蓝牙提示，不显示礼品卡")
                    trackAbortBluetoothTip()
                    return@withContext
                }
                if (response.isSuccess.not()) {
                    return@withContext
                }
                @Suppress("UNCHECKED_CAST")
                val responseData = response.data as? Map<String, Any?>
                @Suppress("UNCHECKED_CAST")
                callback?.onDispatch(responseData?.get("showDsl") as String?, responseData)
            }
        }
    }

    private fun trackAbortBluetoothTip() {
        UbtPointEvent("abort_gift_blue_tooth_tip_show", "platform_scan")
                .let { HiUbtManager.getInstance().trackEvent(it) }
    }

    private fun trackEventName(s: String) {
        UbtPointEvent(s, "platform_scan")
                .let { HiUbtManager.getInstance().trackEvent(it) }
    }

    override fun onCreate() {
        // Registers the receiver before posting the scan event.
        registerMessageReceiver()
        sendScanEvent()
    }

    override fun onLowMemory() {

    }

    override fun onResume() {
        bluetoothHelper?.dismissIfNeeded(activity)
    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {
        // Drops the listener added by onPermissionReady so its callback cannot fire after the page
        // is gone.
        MessageAggregator.remove(TAG)
        bluetoothHelper?.dismiss()
        HLMessagePusher.getInstance().unregisterReceiver(activity)
        HLMessagePusher.getInstance().unregisterListener()
    }

    companion object {
        private const val TAG = "platform_scan_gift"

        // Invokes the callback once both "permissionReady" and "giftViewReady" have been reported
        fun onPermissionReady(callback: () -> Unit) {
            MessageAggregator.addListener(TAG, arrayOf("permissionReady",
                    "giftViewReady")) {
                callback.invoke()
            }
        }

        fun reportPermissionReady() {
            MessageAggregator.report(TAG, "permissionReady")
        }

        fun reportGiftViewReady() {
            MessageAggregator.report(TAG, "giftViewReady")
        }
    }

}
