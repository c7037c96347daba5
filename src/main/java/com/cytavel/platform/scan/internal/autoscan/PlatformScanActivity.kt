/*
 * Runs the platform scan page, which picks between a new-style cover UI and the inherited layout
 * based on config flags read when the activity is created. Each decoded code is saved in
 * ResultStore and then handed to ScanPlatformUrlHelper. In new style, configAbOptions creates a
 * GiftCardPresenter, and the lifecycle callbacks drive it: init, warm-up, bind, stop, release,
 * resume and destroy. onDispatch shows or hides a gift-card layout loaded by URL. Every presenter
 * call uses ?., so in old style all of these steps are skipped.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.magiccube.v2.click.ErrorListener
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.scan.contract.ScanContract
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper
import com.cytavel.platform.scan.kernal.state.ResultStore
import com.cytavel.platform.scan.ubt.ScanUbtTracker
import com.cytavel.platform.scan.v2.booltooth.EnableCallback
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.rentcar.R
import com.cytavel.scancode.ScanCodeView
import com.cytavel.startupprotect.config.DefaultProtectStrategy
import com.cytavel.startupprotect.config.StartupConfig

/**
 * 平台扫码页，扫码结果交由 ScanPlatformUrlHelper 处理
 */
class PlatformScanActivity : OpenLockActivity(), ScanContract.ScanView,
        EnableCallback, ScanCoverView.ViewClickCallBack {

    /**
     * Reads the flag from the Platform config module with a default of true, and the elvis also
     * turns a null result into true. Because this is a property initializer, a config change only
     * affects the next activity instance.
     */
    private var newStyle = ConfigCenterManager.getInstance()
        .getModuleTweak("Platform").getBoolean("platform_old_scan_new_style", true)
            ?: true

    private var abOpt = ConfigCenterManager.getInstance()
        .getModuleTweak("Platform").getBoolean("platform_old_scan_opt_test_1", true)
        ?: true

    private var abOptCloseDriver = ConfigCenterManager.getInstance()
        .getModuleTweak("Platform").getBoolean("platform_old_scan_close_driver", true)
        ?: true

    private var scanCoverView: ScanCoverView? = null

    /**
     * Stays null unless configAbOptions takes the new-style branch and calls initAutoScan.
     */
    private var autoScanController: GiftCardPresenter? = null

    private var magicBoxLayout: MagicBoxLayout? = null

    override fun getScanId() = "platform"


    /**
     * newStyle is already set when this runs, because it is a property initializer. So the same
     * flag chooses both the layout and every new/old branch below.
     */
    override fun getScanLayoutId(): Int {
        return if (newStyle) {
            com.cytavel.hellobikeatlas.R.layout.scan_activity_platform_custom
        } else {
            super.getScanLayoutId()
        }
    }

    /**
     * The kernel is stopped after the base receiver is registered; this is skipped when no
     * presenter exists.
     */
    override fun registerFinishReceiver() {
        super.registerFinishReceiver()
        autoScanController?.stopKernel(this)
    }

    /**
     * The config is read on every call, not cached, and a null value counts as enabled.
     */
    private fun isFullScreenEnabled(): Boolean {
        var bFullScreen = ConfigCenterManager.getInstance().getModuleTweak("Platform")
                .getBoolean("platform_old_scan_full_screen", true)
        return bFullScreen ?: true
    }

    override fun initFullScreen() {
        if (newStyle) {
            // The same value drives both the view type and the result type: enabled gives 1 and
            // disabled gives 0.
            val scanType = if (isFullScreenEnabled()) 1 else 0
            scanCodeView.setScanViewType(scanType)
            scanCodeView.setScanResultType(scanType)
            scanCodeView.setLabelText(getString(R.string.scan_default_alert_info))
        } else {
            super.initFullScreen()
        }
        // The A/B flags are applied in both styles, after the style-specific setup.
        scanCodeView.setAbOpt(abOpt)
        scanCodeView.setAbOptCloseDriver(abOptCloseDriver)
    }

    /**
     * In new style, the activity becomes the cover view's click callback and the presenter is
     * created here. initAutoScan must run before the initKernel call at the end, or that call
     * would find a null controller.
     */
    override fun configAbOptions() {
        if (newStyle) {
            val coverView = findViewById<ScanCoverView?>(R.id.coverView)
            scanCoverView = coverView
            coverView?.apply {
                viewClickCallback = this@PlatformScanActivity
                showInputCodeAndOpenLight(true)
            }
            magicBoxLayout = findViewById(R.id.giftV)
            initAutoScan(findViewById<View>(R.id.bluetoothAnchor))
            GiftCardPresenter.reportGiftViewReady()
        } else {
            initTopBar()
        }
        autoScanController?.initKernel(this)
    }

    /**
     * Only old style reaches the base configAbOptions; the new-style branch never calls it.
     */
    private fun initTopBar() {
        super.configAbOptions()
        try {
            findViewById<TopBar>(R.id.top_bar).setRightImageResId(0)
            findViewById<TopBar>(R.id.top_bar).setOnRightImgActionClickListener { }
            findViewById<TopBar>(R.id.top_bar).setOnRightActionClickListener { }
            findViewById<TopBar>(R.id.top_bar).setOnRightOtherImgClickListener { }
            findViewById<ScanCodeView>(R.id.scan_code_view).setLabelText("将二维码放入框内，即可自动扫描")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun trackScanReady() {
        HiUbtManager.getInstance().trackEvent(UbtPointEvent("scan.ready", "platform")
                .putBusinessInfo("time", System.currentTimeMillis().toString()))
    }

    /**
     * The event fires every time the window regains focus, for example after coming back from the
     * manual-entry page, so it can be logged more than once per visit.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            trackScanReady()
        }
    }

    /**
     * Besides the base handling, the static GiftCardPresenter hook is notified. onCreate
     * separately registers a callback through GiftCardPresenter.onPermissionReady that loads the
     * gift card.
     */
    override fun onPermissionGranted() {
        super.onPermissionGranted()
        GiftCardPresenter.reportPermissionReady()
    }

    /**
     * The result is stored in ResultStore and the WeChat login contract is told about the scan
     * before the helper handles it. The helper also gets this activity's autoDispose handle and
     * presenter.
     */
    override fun onScanResult(resultType: Int, result: String) {
        ResultStore.setResult(result)
        WeChatLoginContract.onScanned()
        ScanPlatformUrlHelper.handleScanResult(this, result, autoDispose(), presenter)
    }

    /**
     * Logs the decode speed, then warms up the presenter's kernel once a decode has happened.
     */
    override fun onDecodeTime(time: Int, result: String, decodeTime: Long) {
        super.onDecodeTime(time, result, decodeTime)
        HiUbtManager.getInstance().trackEvent(UbtPointEvent("scan.discern", "platform")
                .putBusinessInfo("time", System.currentTimeMillis().toString())
                .apply { putBusinessInfo("speed", decodeTime) })
        autoScanController?.warmUpKernel(this)
    }

    override fun onPreviewReady2() {
        super.onPreviewReady2()
    }

    /**
     * Each call logs a light click event. onResume bypasses this override, so restoring the icon
     * there does not log a click.
     */
    override fun updateFlashlightIcon(enable: Boolean) {
        HiUbtManager.getInstance().trackEvent(ClickButtonEvent("platform", "all_sacn", "allscan.light"))

        if (newStyle) {
            scanCoverView?.showLightStyle(enable)
        } else {
            super.updateFlashlightIcon(enable)
        }
    }

    /**
     * In new style, dismissing the camera auth dialog means showing the input-code entry on the
     * cover view. onCreate calls this right after super.onCreate.
     */
    override fun dismissCameraAuthDialog() {
        if (newStyle) {
            scanCoverView?.showInputCode(true)
        } else {
            super.dismissCameraAuthDialog()
        }
    }

    override fun hideInputCodeEntry() {
        if (newStyle) {
            scanCoverView?.showInputCode(false)
        } else {
            super.hideInputCodeEntry()
        }
    }

    override fun onEnableResult(enableResult: Boolean) {

    }

    /**
     * The page-view tracking, the presenter resume and the light-icon refresh from isFlashlightOn
     * all run on every resume. Any exception is reported as a scan_exception event, with its
     * message appended to the label, and is not thrown.
     */
    override fun onResume() {
        super.onResume()
        ScanUbtTracker.trackPageView("0")
        autoScanController?.onResume()

        try {
            if (newStyle) {
                scanCoverView?.showLightStyle(isFlashlightOn())
            } else {
                // This calls super, not the override, so no click event is logged.
                super.updateFlashlightIcon(isFlashlightOn())
            }

            HiUbtManager.getInstance().trackEvent(PageViewEvent("platform", "new_scan_page"))
        } catch (e: Exception) {
            HiUbtManager.getInstance().trackEvent(CustomUbtEvent("PlatformScan>onResume"+e.message, "scan_exception"))
        }
    }

    /**
     * Every activity result is forwarded to the presenter, which handles Bluetooth requests.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        autoScanController?.onBluetoothResult(requestCode, resultCode, data)
    }

    /**
     * A null action, null params or empty params hides the gift layout and stops there. Otherwise
     * the label is cleared and the layout loads the URL. Its error listener reacts only to the
     * native call whose action is /scan_page/gift_card/refresh, by reloading the gift card; any
     * other action is ignored.
     */
    override fun onDispatch(action: String?, params: Map<String, Any?>?) {
        if (action == null || params == null || params.isEmpty()) {
            magicBoxLayout?.visibility = View.GONE
            return
        }

        //先清空提示文本
        clearLabel()

        magicBoxLayout?.visibility = View.VISIBLE
        magicBoxLayout?.loadByUrl(action, params,
                SceneConfig.SceneConfigBuilder()
                        .setErrorListener(object : ErrorListener {
                            override fun onCallNative(params: Map<String, Any>) {
                                if ("/scan_page/gift_card/refresh" == params["action"]) {
                                    autoScanController?.loadGiftCard()
                                }
                            }
                        }).build())

    }

    override fun onDestroy() {
        super.onDestroy()
        autoScanController?.onDestroy()
    }

    private fun clearLabel() {
        scanCodeView?.setLabelText("")
    }

    /**
     * In new style, label updates from the base class are dropped.
     */
    override fun setLabelText2(text: String) {
        if (!newStyle) {
            super.setLabelText2(text)
        }
    }

    /**
     * The default prompt comes back when the tips close, and onTipsShown clears it, so the tips
     * and the label never show at the same time.
     */
    override fun onTipsDismissed() {
        scanCodeView?.setLabelText(activity.getString(R.string.scan_default_alert_info))
    }

    override fun onTipsShown() {
        clearLabel()
    }

    /**
     * super runs first and may finish the page before the kernel is released.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        autoScanController?.releaseKernel(this)
    }

    /**
     * The keep-screen-on flag is added before super.onCreate, and only when the startup-protect
     * switch scan_screen_on resolves to true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 启动保护开关打开时保持屏幕常亮
        if (StartupConfig.getBoolean(
                        StartupConfig.withStrategy(
                                StartupConfig.child(StartupConfig.root(), "scan_screen_on"),
                                DefaultProtectStrategy()),
                        true, false) == true) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // This is registered before super.onCreate. The lambda reads autoScanController when it
        // runs, so it loads the gift card only after configAbOptions has created the presenter,
        // and does nothing before that.
        GiftCardPresenter.onPermissionReady {
            autoScanController?.loadGiftCard()
        }

        super.onCreate(savedInstanceState)
        // Decoding on this page plays no sound and gives no vibration.
        scanCodeView?.setDisableSoundAndVibration(true)

        dismissCameraAuthDialog()

        // The engine name and all three flags are logged as strings when the page starts.
        HiUbtManager.getInstance().trackEvent(UbtPointEvent("scan.start", "platform")
                .putBusinessInfo("scan_engine", "zxing")
                .putBusinessInfo("abOpt", abOpt.toString())
                .putBusinessInfo("abOptCloseDriver", abOptCloseDriver.toString())
                .putBusinessInfo("newStyle", newStyle.toString())
        )
    }

    /**
     * This mirrors onResume: page-out tracking, with exceptions reported as scan_exception events.
     */
    override fun onPause() {
        super.onPause()
        ScanUbtTracker.trackPageViewOut("0")

        try {
            HiUbtManager.getInstance().trackEvent(PageViewOutEvent("platform", "new_scan_page"))
        } catch (e: Exception) {
            HiUbtManager.getInstance().trackEvent(CustomUbtEvent("PlatformScan>onPause"+e.message, "scan_exception"))
        }
    }

    override fun onCancelled() {

    }

    /**
     * The activity is passed in twice alongside the coroutine scope. The Bluetooth tip is then
     * attached to the given anchor view.
     */
    private fun initAutoScan(anchor: View) {
        autoScanController = GiftCardPresenter(coroutine, this, this).apply {
            onCreate()
            showBluetoothTipIfNeeded(true, anchor, this@PlatformScanActivity)
        }
    }

    companion object {
    }

    /**
     * Logs the click twice, once through ScanUbtTracker and once as a ClickButtonEvent, then opens
     * manual entry. The kernel is bound after that activity is started.
     */
    override fun onClickInputCode() {
        ScanUbtTracker.trackUnblankingClick()

        HiUbtManager.getInstance().trackEvent(ClickButtonEvent("platform", "all_sacn", "allscan.codeunlock"))
        PlatformManualActivity.start(this, 1, false)

        autoScanController?.bindKernel(this)
    }

    override fun onClickLight() {
        ScanUbtTracker.trackFlashlightClick()

        onFlashlightClick()
    }

    /**
     * The kernel is stopped before finishing; a null presenter just finishes.
     */
    override fun onClickClose() {
        autoScanController?.stopKernel(this)
        finish()
    }

    override fun onClickCancel() {
    }

    /**
     * Only old style routes clicks here; new-style clicks arrive through the cover-view callbacks.
     */
    override fun onClick(v: View) {
        if(!newStyle){
            handleInputCodeClick(v)
        }
    }

    /**
     * Only the input_code_ll view responds. Unlike onClickInputCode, this path sends no
     * ScanUbtTracker event and binds no kernel.
     */
    private fun handleInputCodeClick(v: View){
        if(v.id == R.id.input_code_ll){
            HiUbtManager.getInstance().trackEvent(ClickButtonEvent("platform", "all_sacn", "allscan.codeunlock"))
            PlatformManualActivity.start(this, 1, false)
        }
    }
}
