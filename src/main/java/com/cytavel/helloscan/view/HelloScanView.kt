/*
 * Wraps a scanning RemoteView in a FrameLayout and drives it through a small start/stop state
 * machine tied to the host Activity's lifecycle. onCreate runs a permission check. Its grant
 * callback builds the RemoteView, adds it under the rim1 container, resets the state and starts
 * scanning. After that the Activity is expected to forward onStart, onResume, onPause, onStop and
 * onDestroy. A recognized code stops scanning, reports the time since scanning became ready, draws
 * markers on the finder view and hands the first value to onScanSuccess. Regaining window focus
 * while stopped schedules a delayed restart, and the light can switch on automatically at most
 * once per view instance.
 */
package com.cytavel.helloscan.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.helloscan.ScanErrorListener
import com.cytavel.helloscan.ScanLightListener
import com.cytavel.helloscan.ResultClickListener
import com.cytavel.helloscan.ScanResult
import com.cytavel.helloscan.ScanSpeedListener
import com.cytavel.helloscan.ScanSuccessListener
import com.cytavel.helloscan.OnScanSuccessResultWithBitmap
import com.cytavel.helloscan.PermissionListener
import com.cytavel.helloscan.echo.EchoCallback
import com.cytavel.helloscan.echo.EchoManager
import com.cytavel.helloscan.log.ScanLogger
import com.cytavel.helloscan.log.ScanTracker
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.yanzhenjie.platform.d
import com.yanzhenjie.platform.e

/**
 * Implements EchoCallback and passes itself to echoManager.start, which is why isLightOn and
 * toggleLight are overrides here.
 */
class HelloScanView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attr, defStyleAttr), EchoCallback {

    /**
     * Kept so toSettingActivity can re-run the permission flow with the same arguments after
     * returning from settings.
     */
    private var activity: Activity? = null
    private var savedInstanceState: Bundle? = null

    var onScanSuccess: ScanSuccessListener? = null
    var onScanError: ScanErrorListener? = null // 回调监听
    var permissionListener: PermissionListener? = null
    var scanLightListener: ScanLightListener? = null
    var scanSpeedListener: ScanSpeedListener? = null

    /**
     * Created on the first permission attempt and reused by later attempts.
     */
    private var permission: d? = null

    private var remoteView: RemoteView? = null
    /**
     * Passed as width and height to drawResultPoints for every marker drawn.
     */
    private val RESULT_BITMAP_WIDTH = 36.0f
    private val RESULT_BITMAP_HEIGHT = 36.0f
    private var finderView: HelloScanViewFinder? = null
    /**
     * Milliseconds when scanning last started; 0 means no measurement is pending.
     */
    private var readyTime = 0L
    /**
     * curLifeStatus makes startScan and stopScan return early when already in their target state,
     * so repeated onStart/reScan or onStop/pauseScan calls reach the RemoteView only once; INIT
     * matches neither, so the first startScan proceeds.
     */
    private var INIT_LIFE_STATUS = 0
    private val START_LIFE_STATUS = 1
    private val STOP_LIFE_STATUS = 2
    private var curLifeStatus = INIT_LIFE_STATUS
    /**
     * Only takes effect if set before the grant callback builds the RemoteView, since
     * initRemoteView reads it once.
     */
    private var enableReturnBitmap = false
    var disableSoundAndVibration = false
    var autoLight= true
    /**
     * Set by the first manual switchLight and never cleared, so the automatic light stays off from
     * then on.
     */
    private var manualSwitchLight = false
    val tracker: ScanTracker by lazy { ScanTracker() }
    private val echoManager: EchoManager by lazy { EchoManager() }
    private var lightOnRunnable: Runnable? = null
    /**
     * Cleared when the automatic light is scheduled and never reset, giving one automatic trigger
     * per instance.
     */
    private var firstTriggerLight = true
    private var focusReScan: Runnable? = null
    var scanResultShowType: Int = 1 // 扫码结果下方显示的图标类型：0隐藏，非0显示

    companion object {
        // 自动开灯延迟300ms
        private const val DELAY_FOR_LIGHT = 300L
        // 窗口重启聚焦，重新初始化 1S
        private const val FOCUS_RE_SCAN_DELAY = 1000L
        /**
         * Shared by every instance through the companion and overwritten each time getScanRect
         * runs.
         */
        var mScreenWidth = 0
        var mScreenHeight = 0
    }

    init {
        // Tracking begins before the layout is inflated, so the tracked time includes inflation.
        tracker.begin()
        inflate(context, R.layout.view_hello_scan, this)
    }

    /**
     *   是否开启返回 bitmap
     */
    fun enableReturnBitmap() {
        enableReturnBitmap = true
    }

    override fun isLightOn(): Boolean {
        return try {
            // Reading lightStatus may throw; any exception is logged and reported as off.
            remoteView?.lightStatus ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            ScanLogger.logError("isLightOn", e.message)
            false
        }
    }

    override fun toggleLight(on: Boolean) {
    }

    private fun changLight() {
        try {
            remoteView?.switchLight()
            // Reports the state read back after switching rather than assuming the toggle
            // succeeded.
            scanLightListener?.onLightChanged(isLightOn())
        } catch (e: Exception) {
            e.printStackTrace()
            ScanLogger.logError("toggleLight", e.message)
        }
    }

    private fun initRemoteView(activity: Activity, savedInstanceState: Bundle?) {
        // 设置扫描识别区域Rect，为了效果更好，可以根据实际扫码图片的大小进行设定，
        // 设置扫描结果是否返回原始图片，为true时，扫描结果中会包含原始图片，false时不返回
        val mRemoteViewBuilder =
            RemoteView.Builder().setContext(activity)
                .setBoundingBox(getScanRect()).setFormat(8191)
        // Must be applied to the builder before build(); the built view cannot be changed
        // afterwards.
        if (enableReturnBitmap) {
            mRemoteViewBuilder.enableReturnBitmap()
        }
        remoteView = mRemoteViewBuilder.build().apply {
            onCreate(savedInstanceState)
            // Visibility reports are ignored entirely when autoLight is false.
            setOnLightVisibleCallback { visible ->
                if (autoLight){
                    onLightChange(visible)
                }
            }
            setOnResultCallback { result ->
                // 停止识别
                tracker.stopTrack()
                stopScan()
                handleScanSpeed()
                // With two codes decoded, the list holds two entries and the arrow marker is
                // drawn, but listeners receive only the first value. An empty array yields "" and
                // a null bitmap.
                val list = createScanResult(result)
                if (scanResultShowType != 0) {
                    showCenterPoints(list)
                }
                tracker.log("result", (list.firstOrNull()?.value) ?: "")
                onScanSuccess?.let {
                    if (it is OnScanSuccessResultWithBitmap) {
                        // send success.
                        it.onSuccess((list.firstOrNull()?.value) ?: "", (list.firstOrNull()?.bitmap))
                    } else {
                        it.onSuccess((list.firstOrNull()?.value) ?: "")
                    }
                }

                scanLightListener?.onLightChanged(false)
                if (!disableSoundAndVibration) {
                    // Sound and vibration run after the listeners unless disableSoundAndVibration
                    // is set.
                    echoManager.playEcho(activity)
                }
            }

            setOnErrorCallback { errorCode ->
                ScanLogger.logInfo("scanError", errorCode.toString())
                // Errors also end the speed measurement, so a result later in the same start
                // reports no speed.
                handleScanSpeed()
                // 错误码 1 按权限被拒处理
                if (1 == errorCode) {
                    permissionListener?.onDenied()
                }
                onScanError?.onError(errorCode)
            }
        }
        // The RemoteView fills the rim1 container.
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        findViewById<FrameLayout>(com.cytavel.rentcar.R.id.rim1).addView(remoteView, lp)
        tracker.log("addRemoteViewFinish")
    }

    /**
     *  处理扫码的速度/响应时间
     */
    private fun handleScanSpeed() {
        // Example: ready at 1000 ms and a result at 1450 ms gives onSpeed(450) and resets
        // readyTime to 0, so a second call reports nothing until startScan sets it again.
        if (readyTime > 0) {
            scanSpeedListener?.onSpeed(System.currentTimeMillis() - readyTime)
            readyTime = 0L
        }
    }

    /**
     * 扫描识别区域为整个屏幕
     */
    private fun getScanRect(): Rect {
        // Besides returning the rect, this resizes the finder view to the full display and enables
        // its laser. On a 1080x2340 display it returns Rect(0, 0, 1080, 2340).
        val dm = resources.displayMetrics
        mScreenWidth = dm.widthPixels
        mScreenHeight = dm.heightPixels
        finderView = findViewById<HelloScanViewFinder>(com.cytavel.rentcar.R.id.scan_view_finder)?.apply {
            layoutParams = LayoutParams(mScreenWidth, mScreenHeight)
            setDrawLaserEnable(true)
        }
        return Rect().apply {
            left = 0
            right = mScreenWidth
            top = 0
            bottom = mScreenHeight
        }
    }

    /**
     * 根据回调自动打开闪光灯
     */
    private fun onLightChange(visible: Boolean?) {
        // 避免已经手动打开后又触发自动开灯
        if (manualSwitchLight) {
            return
        }
        // 避免再次进入执行自动开灯，一次生命周期只触发一次自动开灯
        if (!firstTriggerLight) {
            return
        }
        // A null or false visibility does nothing. If the light is already on, the flag also stays
        // true, so a later report can still trigger the light.
        if (visible == true && !isLightOn()) {
            firstTriggerLight = false
            // Any pending switch is cancelled before it is replaced, so at most one is queued.
            lightOnRunnable?.run {
                removeCallbacks(this)
            }
            lightOnRunnable =  Runnable {
                changLight()
            }
            // The switch runs 300 ms later through changLight, which also notifies
            // scanLightListener.
            postDelayed(lightOnRunnable, DELAY_FOR_LIGHT)
        }
    }

    private fun dp2px(context: Context, dpVal: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, context.resources.displayMetrics
        ).toInt()
    }

    /**
     * @param list    扫码成功集合
     */
    private fun showCenterPoints(list: List<ScanResult>) {
        // More than one result uses the arrow drawable; one result, or none, uses the dot.
        val resultBitmap: Bitmap = if (list.size > 1) {
            BitmapFactory.decodeResource(resources, com.cytavel.rentcar.R.drawable.scan_success_arrow_new)
        } else {
            BitmapFactory.decodeResource(resources, com.cytavel.rentcar.R.drawable.scan_success_dot_new)
        }
        finderView?.drawResultPoints(
            resultBitmap,
            RESULT_BITMAP_WIDTH,
            RESULT_BITMAP_HEIGHT,
            list
        )
    }

    private fun startAfterPermission(activity: Activity, savedInstanceState: Bundle?) {
        tracker.log("pStart")
        // Reused so a repeat attempt from toSettingActivity does not create a second instance.
        if (permission == null) {
            permission = d.b()
        }
        permission?.c(context, object : e() {
            override fun onGranted(data: MutableList<String>?) {
                try {
                    tracker.log("pGrant")
                    permissionListener?.onGranted()
                    // 获取摄像头权限, 初始化界面
                    initRemoteView(activity, savedInstanceState)
                    curLifeStatus = INIT_LIFE_STATUS
                    startScan()
                    echoManager.start(context, this@HelloScanView, false)
                } catch (e: Exception) {
                    ScanLogger.logError("pGrantException", e.message)
                }
            }

            override fun onDenied(
                neverAsk: Boolean,
                denyPermissions: MutableList<String>,
                grantPermissions: MutableList<String>
            ) {
                tracker.log("pDeny")
                try {
                    permissionListener?.onDenied()
                } catch (e: Exception) {
                    ScanLogger.logError("pDenyException", e.message)
                }
            }
        })
    }

    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        tracker.log("create")
        this.savedInstanceState = savedInstanceState
        this.activity = activity
        startAfterPermission(activity, savedInstanceState)
    }

    private fun startScan() {
        // Does nothing before the grant callback has built the view.
        if (remoteView == null || START_LIFE_STATUS == curLifeStatus) return
        HbLogger.log("newScanPath", "-scanview-开始扫码-")
        curLifeStatus = START_LIFE_STATUS
        remoteView?.onStart()
        finderView?.drawViewfinder()
        // Starts the timing that handleScanSpeed reports on the next result or error.
        readyTime = System.currentTimeMillis()
        tracker.startTrack()
        scanSpeedListener?.onReady()
    }

    private fun stopScan() {
        // Leaves readyTime untouched, so a stop without a result keeps the old timestamp until the
        // next start overwrites it.
        if (remoteView == null || STOP_LIFE_STATUS == curLifeStatus) return
        HbLogger.log("newScanPath", "-scanview-停止扫码-")
        curLifeStatus = STOP_LIFE_STATUS
        remoteView?.onStop()
    }

    fun onStart() {
        HbLogger.log("newScanPath", "-scanview-life-onStart ")
        tracker.log("lStart")
        startScan()
    }

    fun markWindowFocus(hasFocus: Boolean) {
        tracker.setFocus(hasFocus)
        // Only a stopped scanner is restarted, after 1000 ms. Any earlier pending restart is
        // removed first, so repeated focus gains leave a single queued restart.
        if (hasFocus && curLifeStatus == STOP_LIFE_STATUS) {
            tracker.log("lStart", "focus_rescan")
            removeCurRescan()
            focusReScan = Runnable {
                startScan()
            }
            postDelayed(focusReScan, FOCUS_RE_SCAN_DELAY)
        }
        // Losing focus cancels a restart that has not run yet.
        if (!hasFocus) {
            removeCurRescan()
        }
    }

    private fun removeCurRescan() {
        val temp = focusReScan
        HbLogger.log("newScanPath", "-移除 runnable")
        temp?.run {
            removeCallbacks(this)
        }
    }

    fun onResume() {
        HbLogger.log("newScanPath", "-scanview-[onResume] ")
        tracker.log("lResume")
        remoteView?.onResume()
    }

    fun onPause() {
        HbLogger.log("newScanPath", "-scanview-[onPause] ")
        tracker.log("lPause")
        remoteView?.onPause()
    }


    /**
     * 必须调此方法,不然会有资源底层空指针异常没有释放
     */
    fun onDestroy() {
        tracker.release()
        remoteView?.onDestroy()
        finderView?.release()
        echoManager.release()
        permission?.c()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pending light and rescan runnables are removed so they cannot run on a detached view.
        removeCallbacks(focusReScan)
        removeCallbacks(lightOnRunnable)
        permission?.c()
    }

    fun setLightValue(lights: Int) {
        echoManager.setLightValue(lights)
    }

    fun pauseScan() {
        HbLogger.log("newScanPath", "-scanview-[pauseScan] ")
        tracker.log("lStop", "pauseScan")
        stopScan()
    }

    fun reScan() {
        HbLogger.log("newScanPath", "-scanview-[reScan] ")
        tracker.log("lStart", "reScan")
        startScan()
    }

    fun onStop() {
        HbLogger.log("newScanPath", "-scanview-life-onStop ")
        tracker.log("lStop")
        stopScan()
    }

    fun switchLight() {
        tracker.log("switchLight")
        // Switching the light while stopped first restarts scanning through reScan.
        if (STOP_LIFE_STATUS == curLifeStatus) {
            reScan()
        }
        try {
            // Marked manual before switching, so later visibility reports no longer trigger the
            // automatic light.
            manualSwitchLight = true
            remoteView?.switchLight()
            echoManager.switchLight()
        } catch (e: Exception) {
            e.printStackTrace()
            ScanLogger.logError("switchLight", e.message)
        }
    }

    fun setResultClickListener(resultClickListener: ResultClickListener) {
        finderView?.setResultClickListener(resultClickListener)
    }

    fun toSettingActivity(context: Context) {
        // The callback logs the return and re-runs the permission flow with the Activity stored by
        // onCreate; before onCreate it does nothing further.
        d.a(context) {
            tracker.log("pBackFromSetting")
            activity?.let {
                startAfterPermission(it, savedInstanceState)
            }
        }
    }

    fun setLabelText(string: String) {
        // Tells the finder view whether result markers are shown, using the same
        // scanResultShowType rule as the result callback.
        finderView?.setLabelText(string, (scanResultShowType != 0))
    }

    private fun createScanResult(result: Array<HmsScan>): List<ScanResult> {
        val resultList = mutableListOf<ScanResult>()
        result.forEach {
            // One ScanResult per HmsScan, in the order the scanner returned them.
            resultList.add(ScanResult(it.originalValue).apply {
                borderRect = it.borderRect
                // 如果requesting Bitmap 参数没有被设置为true，这里就会一直为null
                bitmap = it.originalBitmap
            })
        }
        return resultList
    }
}
