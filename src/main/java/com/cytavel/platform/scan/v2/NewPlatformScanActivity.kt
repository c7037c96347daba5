/*
 * Runs the platform scan screen and routes each scan, manual-entry and finish event to the
 * presenters that handle it. onCreate sets the source value, window flags and the saved state,
 * then calls super; init reads the launch extras, binds the cover and scan views, registers a
 * finish receiver and creates the OpenLockPresenter and GiftCardPresenter. The views report back
 * through the listener interfaces the class implements. A decoded result goes to ResultStore, then
 * to ScanPlatformUrlHelper together with autoScanPresenter, and then to the gift-card kernel. A
 * local "broadcase_finish_scan_action" broadcast ends the page through restoreState, and onDestroy
 * releases the views, presenters, registry task, receiver and dialogs.
 */
package com.cytavel.platform.scan.v2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.helloscan.ScanErrorListener
import com.cytavel.helloscan.ScanLightListener
import com.cytavel.helloscan.ScanSpeedListener
import com.cytavel.helloscan.ScanSuccessListener
import com.cytavel.helloscan.PermissionListener
import com.cytavel.helloscan.view.HelloScanView
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.magiccube.v2.click.ErrorListener
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.internal.publicity.PublicityView
import com.cytavel.platform.scan.internal.autoscan.GiftCardPresenter
import com.cytavel.platform.scan.internal.autoscan.openlock.OpenLockContract
import com.cytavel.platform.scan.internal.autoscan.openlock.OpenLockPresenter
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper
import com.cytavel.platform.scan.kernal.contract.LoadingView
import com.cytavel.platform.scan.kernal.task.ScanTaskRegistry
import com.cytavel.platform.scan.kernal.view.ScanConfig
import com.cytavel.platform.scan.v2.booltooth.EnableCallback
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.platform.scan.ubt.ScanUbtTracker
import com.cytavel.platform.scan.contract.ScanContract
import com.cytavel.platform.scan.kernal.state.ResultStore
import com.cytavel.rentcar.R
import com.cytavel.scancode.decoding.DecodeHelper
import com.cytavel.startupprotect.config.DefaultProtectStrategy
import com.cytavel.startupprotect.config.StartupConfig

/**
 * 平台扫码页：扫码、手动输码、手电筒与礼品卡展示。
 */
class NewPlatformScanActivity : BaseActivity(),
        ScanErrorListener,
        ScanLightListener,
        ScanSpeedListener,
        ScanSuccessListener,
        PermissionListener,
        ScanContract.ScanView,
        OpenLockContract.OpenLockView,
        LoadingView,
        EnableCallback,
        ScanCoverView.ViewClickCallBack {

    /**
     * Selects the registered task that supplies the top-right view and decides which manual-entry
     * path openInputCode takes; onDestroy unregisters it.
     */
    private var scanId: String = "platform"

    private var coverView: ScanCoverView? = null
    private var scanView: HelloScanView? = null
    private var bluetoothAnchor: View? = null
    private var publicityView: PublicityView? = null
    private var giftView: MagicBoxLayout? = null

    private var autoScanController: GiftCardPresenter? = null

    /**
     * Both flags stay true when the launching intent omits the extras.
     */
    private var showInputCodeAndLight = true
    private var showBluetoothTip = true

    private var bikeNo = ""
    private var scanTipText = ""

    private var autoScanPresenter: OpenLockPresenter? = null

    /**
     * Captured in onCreate and later handed to the scan view's onCreate through initScanView.
     */
    private var savedState: Bundle? = null
    private var scanResult: String? = null

    /**
     * Built on the first failure and reused for every later failure.
     */
    private var errorDialog: EasyBikeDialog? = null
    private var authDialog: EasyBikeDialog? = null

    private var finishReceiver: ScanFinishReceiver? = null

    private var decoder: DecodeHelper? = null

    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.scan_activity_base_layout_new

    override fun init() {
        super.init()
        initImmersionBar()
        val intent = this.intent
        // A missing bikeNo becomes an empty string, which openInputCode then passes along as is.
        bikeNo = intent.getStringExtra("bikeNo").orEmpty()
        showInputCodeAndLight = this.intent.getBooleanExtra("scan_show_inputcode_and_light_button", true)
        showBluetoothTip = this.intent.getBooleanExtra("scan_show_bluetooth_tip", true)
        val tips = this.intent.getStringExtra("scan_code_tips_text")
        // A null or empty tip falls back to the default alert string; for example, an empty extra
        // yields scan_default_alert_info.
        scanTipText = if (tips.isNullOrEmpty()) getString(R.string.scan_default_alert_info) else tips

        val sid = this.intent.getStringExtra("scan_id_k")
        // The same fallback applies here: a null or "" extra leaves scanId as "platform".
        scanId = if (sid.isNullOrEmpty()) "platform" else sid


        coverView = findViewById(R.id.coverView)
        coverView?.run {
            viewClickCallback = this@NewPlatformScanActivity
            showInputCodeAndOpenLight(showInputCodeAndLight)
            // The top-right view is shown only when the registry holds a task for scanId with a
            // resultConfig and createView returns a view.
            findTopRightProvider()?.createView(getTopRightRoot())?.let { showTopRightView(it) }
        }

        scanView = findViewById(R.id.scan_code_view)
        bluetoothAnchor = findViewById(R.id.bluetoothAnchor)
        publicityView = findViewById(R.id.publicityView)
        giftView = findViewById(R.id.giftV)
        // Released first in onDestroy.
        decoder = DecodeHelper(this)
        // Registered here and unregistered in onDestroy, so it only lives as long as the activity.
        registerFinishReceiver()
        // Kept as the presenter used for non-platform manual entry and for scan-result handling,
        // and also set as the base presenter.
        autoScanPresenter = OpenLockPresenter(this, this).also { setPresenter(it) }

        autoScanController = GiftCardPresenter(coroutine, this, this).also { sc ->
            sc.onCreate()
            // Whether the Bluetooth tip appears is governed by the scan_show_bluetooth_tip extra;
            // bluetoothAnchor marks where it goes.
            sc.showBluetoothTipIfNeeded(showBluetoothTip, bluetoothAnchor, this)
        }
        reportScanStart()
        // Runs after the controller exists but before initKernel, so the scan view's listeners are
        // in place when the kernel starts.
        initScanView(savedState)
        autoScanController?.initKernel(this)
        // The onPermissionReady lambda registered in onCreate reads autoScanController when it
        // runs, so a call made before this controller is created does nothing.
        GiftCardPresenter.reportGiftViewReady()
    }

    /** 沉浸式透明状态栏。 */
    private fun initImmersionBar() {
        ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(false).keyboardEnable(false).init()
    }

    /** 按 scanId 取已注册扫码任务的右上角配置。 */
    private fun findTopRightProvider(): ScanConfig? = ScanTaskRegistry.getTask(scanId)?.resultConfig

    override fun onTipsDismissed() {
        // This restores the configured tip once the Bluetooth tip goes away; onTipsShown blanks
        // the label so the two texts do not overlap.
        scanView?.run { setLabelText(scanTipText) }
    }

    override fun onTipsShown() {
        clearLabelText()
    }

    /**
     * Cancellation needs no action here.
     */
    override fun onCancelled() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Bluetooth result is forwarded for every request before the manual-entry check.
        autoScanController?.onBluetoothResult(requestCode, resultCode, data)
        // Request code 1 is the one openInputCode uses for PlatformManualActivity, so a successful
        // manual entry closes the scan page.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The kernel is released after the default back handling.
        autoScanController?.releaseKernel(this)
    }

    private fun registerFinishReceiver() {
        val filter = IntentFilter()
        filter.addAction("broadcase_finish_scan_action")
        finishReceiver = ScanFinishReceiver(this)
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver!!, filter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // An absent "from" extra is recorded as an empty source.
        ScanPlatformUrlHelper.setSourceValue(intent.getStringExtra("from").orEmpty())
        savedState = savedInstanceState
        // Zero resources suppress the enter transition.
        overridePendingTransition(0, 0)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Reads the "scan_screen_on" startup switch under DefaultProtectStrategy.
        val keepOn = StartupConfig.getBoolean(
                StartupConfig.withStrategy(
                        StartupConfig.child(StartupConfig.root(), "scan_screen_on"),
                        DefaultProtectStrategy()
                ),
                true,
                false
        )
        // The comparison with true treats a null result like false, leaving the screen free to
        // turn off.
        if (keepOn == true) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Registered before super.onCreate and before the controller exists; the safe call covers
        // that gap.
        GiftCardPresenter.onPermissionReady { autoScanController?.loadGiftCard() }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Teardown releases the decoder, views, registry entry and presenters, and nulls the
        // fields that could be reached again.
        decoder?.release()
        scanView?.onDestroy()
        coverView?.onDestroy()
        ScanTaskRegistry.unregister(scanId)
        autoScanPresenter?.onDestroy()
        autoScanPresenter = null
        publicityView?.onDestroy()
        publicityView = null
        autoScanController?.onDestroy()
        finishReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        // A still-visible auth dialog is dismissed before the window goes away.
        hideAuthDialog()
        super.onDestroy()
        // The immersion bar is destroyed after super.onDestroy.
        ImmersionBar.with(this).destroy()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with trackPageView in onResume, so each visible stretch is reported once.
        ScanUbtTracker.trackPageViewOut("0")
        scanView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        ScanUbtTracker.trackPageView("0")
        autoScanController?.onResume()
        scanView?.run {
            onResume()
            // The torch icon is re-read from the actual light state, because the torch may have
            // changed while paused.
            coverView?.showLightStyle(isLightOn())
        }
    }

    override fun onStart() {
        super.onStart()
        scanView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        scanView?.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Reported each time focus returns, not only the first time.
            reportScanReady()
        }
        scanView?.markWindowFocus(hasFocus)
    }

    override fun getContext3(): Context = this

    override fun getActivity(): Activity = this

    private fun toggleLight() {
        // Does nothing when the layout has no scan view.
        val sv = scanView ?: return
        sv.switchLight()
        // The icon follows isLightOn after switching rather than assuming the switch worked.
        coverView?.showLightStyle(sv.isLightOn())
    }

    override fun onScanError() {
        // Restarts scanning; the error dialog's dismissal and the cancel button both route through
        // here.
        scanView?.reScan()
    }

    override fun onScanFailed() {
        if (errorDialog == null) {
            errorDialog = EasyBikeDialog.Builder(this)
                    .setButtonLayout(2)
                    .setWidthRatio(0.8f)
                    .setCustomView(LayoutInflater.from(this).inflate(com.cytavel.hellobikeatlas.R.layout.view_scan_code_error_tips, null))
                    .setConfirmButton(R.string.know) { dialog, _ -> dialog.dismiss() }
                    .create()
                    .apply {
                        // Any dismissal, including the confirm button, re-arms scanning.
                        setOnDismissListener {
                            onScanError()
                        }
                    }
        }
        errorDialog?.let {
            // The isShowing guard stops repeated failures from stacking the dialog.
            if (!it.isShowing) it.show()
        }
    }

    override fun onLightChanged(isOpen: Boolean) {
        coverView?.showLightStyle(isOpen)
    }

    override fun onEnableResult(granted: Boolean) {}

    private fun openInputCode() {
        // "platform" opens PlatformManualActivity with request code 1; any other id goes through
        // the presenter with bikeNo, an empty string, the isInstantResult extra (false by default)
        // and scanId.
        if ("platform" == scanId) {
            reportAllScanClick()
            PlatformManualActivity.start(this, 1, false)
        } else {
            val isInstantResult = intent.getBooleanExtra("isInstantResult", false)
            autoScanPresenter?.openInputCode(bikeNo, "", isInstantResult, scanId)
        }
    }

    override fun onSpeed(ms: Long) {
        reportScanSpeed(ms)
    }

    override fun onSuccess(result: String) {
        // Stored globally before reporting, so whatever the helper triggers can read it.
        ResultStore.setResult(result)
        scanResult = result
        reportScanResult(result)
        // The kernel is bound only after the result has been handed to the helper.
        autoScanController?.bindKernel(this)
    }

    override fun onDispatch(bizData: String?, data: Map<String, Any?>?) {
        // 无地址或无数据时隐藏礼品卡
        if (bizData == null || data.isNullOrEmpty()) {
            giftView?.visibility = View.GONE
            return
        }
        // Clears the scan tip so it does not sit over the gift card.
        clearLabelText()
        giftView?.run {
            visibility = View.VISIBLE
            loadByUrl(
                bizData,
                data,
                SceneConfig.SceneConfigBuilder()
                    .setErrorListener(object : ErrorListener {
                        override fun onCallNative(params: Map<String, Any>) {
                            // Only the refresh action is handled; it reloads the gift card, and
                            // every other action is ignored.
                            if ("/scan_page/gift_card/refresh" == params["action"]) {
                                autoScanController?.loadGiftCard()
                            }
                        }
                    })
                    .build()
                    ,
                null,
                null
            )
        }
    }

    override fun onReady() {
        val event = UbtPointEvent("helloscan_start", "platform")
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun reportScanResult(result: String) {
        // The helper receives the activity, the raw result, autoDispose() and autoScanPresenter.
        ScanPlatformUrlHelper.handleScanResult(this, result, autoDispose(), autoScanPresenter)
    }

    private fun reportScanStart() {
        val event = UbtPointEvent("scan.start", "platform")
        event.putBusinessInfo("isNewPlatformScan", "true")
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun reportScanReady() {
        val event = UbtPointEvent("scan.ready", "platform")
        HiUbtManager.getInstance().trackEvent(event)
    }

    override fun onError(errorCode: Int) {
        val event = UbtPointEvent("helloscan_error", "platform")
        event.putBusinessInfo("scan_error_code", errorCode)
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun reportAllScanClick() {
        val event = ClickButtonEvent("platform", "all_sacn", "allscan.codeunlock")
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun reportScanSpeed(ms: Long) {
        val event = UbtPointEvent("scan.discern", "platform")
        event.putBusinessInfo("speed", ms)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * Returns early when the layout lacks the scan view, leaving the scan view without these
     * listeners.
     */
    private fun initScanView(arguments: Bundle?) {
        (scanView ?: return).run {
            this@NewPlatformScanActivity.scanView = this
            permissionListener = this@NewPlatformScanActivity
            scanSpeedListener = this@NewPlatformScanActivity
            onScanSuccess = this@NewPlatformScanActivity
            onScanError = this@NewPlatformScanActivity
            scanLightListener = this@NewPlatformScanActivity
            scanResultShowType = 1
            setLabelText(scanTipText)
            // The listeners and label are set before the scan view's onCreate, which receives the
            // saved state; sound and vibration are switched off right after it.
            onCreate(this@NewPlatformScanActivity, arguments)
            disableSoundAndVibration = true
        }
    }

    private fun showAuthDialog() {
        // Skips showing a dialog on an activity that is already finishing.
        if (isFinishing) return
        // A builder is built on every call, but only the first create is kept, so later calls show
        // that same dialog again.
        hideAuthDialog()
        val builder = EasyBikeDialog.Builder(this)
        val newMessage = getString(R.string.camera_auth_message)
        builder.setTitle(getString(R.string.auth_title))
                .setMessage(newMessage)
                .setCancelButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                .setConfirmButton(getString(R.string.ok)) { dialog, _ ->
                    dialog.dismiss()
                    // Confirming sends the user to the settings screen through the scan view.
                    scanView?.toSettingActivity(this)
                }
        if (authDialog == null) {
            authDialog = builder.create()
        }
        authDialog?.let {
            if (!it.isShowing) it.show()
        }
    }

    private fun hideAuthDialog() {
        authDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    override fun onDenied() {
        // A camera-permission denial shows the auth dialog.
        showAuthDialog()
    }

    override fun onGranted() {
        hideAuthDialog()
        // A grant hides the dialog and signals that the gift card can load.
        GiftCardPresenter.reportPermissionReady()
    }

    override fun onClickCancel() {
        // The cover's cancel restarts scanning rather than closing the page.
        onScanError()
    }

    override fun onClickLight() {
        ScanUbtTracker.trackFlashlightClick()
        toggleLight()
    }

    override fun onClickInputCode() {
        ScanUbtTracker.trackUnblankingClick()
        openInputCode()
        // The kernel is warmed after the manual-entry screen has been opened.
        autoScanController?.warmUpKernel(this)
    }

    override fun onClickClose() {
        // The kernel is stopped before the page closes.
        autoScanController?.stopKernel(this)
        finish()
    }

    override fun restoreState(bundle: Bundle?) {
        // With a bundle the page returns RESULT_OK carrying its extras; with null it finishes
        // without setting a result here.
        if (bundle != null) {
            val data = Intent()
            data.putExtras(bundle)
            setResult(Activity.RESULT_OK, data)
        }
        finish()
    }

    private fun clearLabelText() {
        scanView?.setLabelText("")
    }

    /**
     * Holds the activity as its LoadingView and converts the finish broadcast into a restoreState
     * call.
     */
    private class ScanFinishReceiver(private var scanView: LoadingView) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val hasResult = intent.hasExtra("result.data")
            // For example, a broadcast carrying a "result.data" bundle makes the page return
            // RESULT_OK, while one without it just closes the page.
            scanView.restoreState(if (hasResult) intent.getBundleExtra("result.data") else null)
        }
    }
}
