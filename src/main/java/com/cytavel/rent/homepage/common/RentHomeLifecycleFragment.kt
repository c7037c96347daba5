/*
 * Runs the rental home page's background work without showing any content of its own. Once the
 * fragment is resumed, it hands the shared dialog manager's dispatch, the permission flow and a
 * one-time device activation report to the home-page load queue. It also schedules load listeners
 * for when the main thread is idle. Permission results travel through HomePermissionManager
 * callbacks to every registered PermissionListener and then back to HomeDialogManager, which
 * decides which dialog comes next. Flags stored in shared preferences record whether activation is
 * still pending, how many times the page has opened and when the push-notification prompt was last
 * shown.
 */
package com.cytavel.rent.homepage.common

import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.cytavel.actionqueue.core.ActionQueue
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.device.DeviceStatus
import com.cytavel.device.OaidProvider
import com.cytavel.device.id.DeviceIdProvider
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.mapbundle.LocationCallback
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.EmptyHolder
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.rent.homepage.HomePermissionManager
import com.cytavel.rent.homepage.dialog.HomeDialogManager
import com.cytavel.rent.homepage.model.RentCarNetClient
import com.cytavel.rent.homepage.model.api.ActivationRequest
import com.cytavel.rent.homepage.model.service.RentCarService
import com.cytavel.rent.tabs.HomeTabManager
import com.cytavel.rent.utils.PrivacyUtils
import com.cytavel.rent.utils.StatusBarHelper
import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener
import com.cytavel.routerprotocol.service.homepage.HomepageLoadCallback
import com.cytavel.routerprotocol.service.homepage.PermissionListener
import com.cytavel.startup.AppContextHolder
import com.cytavel.thread.pool.HelloThreadPool
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as a login observer only between its lifecycle's create and destroy events, so login
 * callbacks reach it only while it exists.
 */
class RentHomeLifecycleFragment : BaseFragment(), AccountService.LoginObserver {

    /**
     * Set from outside; invoked when a location fix succeeds and whenever notifyLocationResult
     * runs, before any listener is notified.
     */
    var locationCallback: (() -> Unit)? = null

    /**
     * May resolve to null; every use goes through a safe call, so with no account service nothing
     * is registered or unregistered.
     */
    private val mAccountService: AccountService? by lazy {
        ServiceRouter.getService(AccountService::class.java)
    }

    /**
     * Created on first access with requireActivity, so that access has to happen while the
     * fragment is attached to an activity.
     */
    private val mHomePermissionManager: HomePermissionManager by lazy {
        HomePermissionManager(requireActivity())
    }

    /**
     * Bound to this fragment's lifecycleScope, so its coroutines stop when the fragment is
     * destroyed; releaseHandlers in onDestroy frees the rest.
     */
    private val mHomeDialogManager: HomeDialogManager by lazy {
        HomeDialogManager(requireActivity(), lifecycleScope)
    }

    override fun getContentViewId(): Int {
        return 0
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerAccountObserver()
        // Pending dialogs are dispatched at once on resume, while the dialog check, permission
        // requests and activation wait in the load callback's queue; if that service is missing,
        // none of the three run.
        lifecycleScope.launchWhenResumed {
            mHomeDialogManager.dispatchPendingDialogs()
            ServiceRouter.getService(HomepageLoadCallback::class.java)?.addQueue {
                mHomeDialogManager.dispatchIfReady()
                requestPermissions()
                firstActivation()
            }
        }
        // Defers load listeners until the main looper has no work left; returning false removes
        // the idle handler, so it runs only once, and before API 23 a plain post to the main
        // thread stands in for it.
        lifecycleScope.launchWhenResumed {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Looper.getMainLooper().queue.addIdleHandler(MessageQueue.IdleHandler {
                    afterHomePageLoad()
                    false
                })
            } else {
                val handler = Handler(Looper.getMainLooper())
                val runnable = Runnable {
                    afterHomePageLoad()
                }
                handler.post(runnable)
            }
        }
    }

    private fun registerAccountObserver() {
        // Adding the observer from onCreate still delivers ON_CREATE to it, because a newly added
        // observer is brought up to the lifecycle's current state.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                mAccountService?.registerObserver(this@RentHomeLifecycleFragment)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                mAccountService?.unregisterObserver(this@RentHomeLifecycleFragment)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mHomeDialogManager.releaseHandlers()
    }

    /**
     * Hiding restores a white status bar and tells the dialog manager the page is no longer
     * visible; onFragmentShow reverses both steps.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        activity?.let {
            StatusBarHelper.applyWhiteStatusBar(it)
        }
        mHomeDialogManager.onPageHidden()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        activity?.let {
            StatusBarHelper.makeStatusBarTransparent(it)
        }
        mHomeDialogManager.onPageResumed()
        // The login check runs on the IO dispatcher; when it reports logged out, the tab manager
        // is told to switch to its logged-out state.
        lifecycleScope.launchWhenCreated {
            if (!withContext(Dispatchers.IO) { isLogin() }) {
                HomeTabManager.onLogout()
            }
        }
    }

    override fun onLoginCancel() {

    }

    override fun onLoginFailure() {

    }

    /**
     * After login, asks for phone-state permission only when it has not been granted yet, so
     * granting it once stops further prompts.
     */
    override fun onLoginSuccess() {
        activity?.let {
            val application = it.application
            if (application != null && !AndPermission.hasPermissions(application, Manifest.permission.READ_PHONE_STATE)) {
                requestPhoneStatePermission()
            }
        }
    }

    override fun onLogout() {

    }

    companion object {

        /**
         * 激活上报单飞锁，同一进程内只允许一次在途请求。
         */
        @Deprecated("使用 inFlight")
        private val activationInFlight = AtomicBoolean(false)

        /**
         * Returns the same AtomicBoolean as activationInFlight, so code that uses either name
         * checks and releases the same single-flight lock.
         */
        val inFlight: AtomicBoolean
            get() = activationInFlight
    }

    /** 读取标志位，未写入时默认为 true。 */
    private fun getBooleanFlag(key: String): Boolean =
        AppContextHolder.getApplication().getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).getBoolean(key, true)

    /**
     * Writes false rather than removing the key, because getBooleanFlag treats a missing key as
     * true and would start reporting again.
     */
    private fun clearFlag(key: String) {
        AppContextHolder.getApplication().getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
            .edit().putBoolean(key, false).apply()
    }

    /**
     * 激活上报：设备状态满足且首次激活标志位未清除时发请求，
     * clientId 为空时在同协程等待至多约 2s；失败只记录日志。
     */
    private fun firstActivation() {
        // Each guard returns before the lock is taken, so an early return leaves inFlight
        // untouched.
        val appContext = context?.applicationContext ?: return
        if (!DeviceStatus.isReady(appContext)) return
        if (!getBooleanFlag("isFirstActivation")) return
        // Only the caller that flips the lock from false to true goes on; any other call logs a
        // skip and returns until the lock is released.
        if (!activationInFlight.compareAndSet(false, true)) {
            HbLogger.d("RentActivationTiming", "activation skip=in_flight")
            return
        }
        val startedAt = SystemClock.elapsedRealtime()
        // 取消/异常路径必须归零，避免永久堵死后续激活上报。
        var requestEnqueued = false
        lifecycleScope.launch {
            try {
                waitForClientId(appContext, startedAt)
                // Both checks are repeated after the wait of up to 2 s, since device readiness or
                // the stored flag may have changed in the meantime.
                if (!DeviceStatus.isReady(appContext)) return@launch
                if (!getBooleanFlag("isFirstActivation")) return@launch
                val request: ActivationRequest = buildActivationRequest(appContext)
                // After a timeout the client id may still be missing; the request then goes out
                // with an empty string, and the log line records present=false.
                val clientIdNow = ClientIdUtil.getClientId(appContext) ?: ""
                request.clientId = clientIdNow
                HbLogger.d("RentActivationTiming", "activation dispatch present=${clientIdNow.isNotEmpty()} waitMs=${SystemClock.elapsedRealtime() - startedAt}")
                sendActivation(request)
                requestEnqueued = true
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine finishes as cancelled; the completion
                // handler still runs and frees the lock because nothing was enqueued.
                if (e is CancellationException) throw e
                HbLogger.d("RentActivationTiming", "activation failed_before_submit type=${e.javaClass.simpleName}")
            }
        }.invokeOnCompletion {
            if (!requestEnqueued) inFlight.set(false)
        }
    }

    private suspend fun waitForClientId(context: Context, startedAt: Long) {
        // Polls at most every 500 ms until 2 s after startedAt. For example, if the id is still
        // empty at startedAt+1700, it sleeps 300 ms, then finds 0 ms left and returns with the id
        // still empty.
        val deadlineMs = startedAt + 2_000L
        while (ClientIdUtil.getClientId(context).isNullOrEmpty()) {
            val remainingMs = deadlineMs - SystemClock.elapsedRealtime()
            if (remainingMs <= 0L) return
            delay(minOf(500L, remainingMs))
        }
    }

    /** withContext：请求构建移出主线程。 */
    private suspend fun buildActivationRequest(context: Context): ActivationRequest =
        withContext(Dispatchers.IO) {
            // Reads the Android ID, OAID, OS release and device id on the IO dispatcher, using an
            // empty string wherever a value is null; the clientId slot is left null here and set
            // by the caller.
            ActivationRequest(
                null,
                com.cytavel.ads.utils.DeviceUtils.getAndroidID(context) ?: "",
                OaidProvider.getInstance().getOaid() ?: "",
                android.os.Build.VERSION.RELEASE ?: "",
                null,
                DeviceIdProvider.getDeviceId(context) ?: "",
                null,
                null,
                null,
                null
            ).also {
                it.systemCode = "Hr2"
                PrivacyUtils.fillRequest(context, it)
            }
        }

    private fun sendActivation(request: ActivationRequest) {
        // Retrofit calls onResponse or onFailure for each enqueued call, and both of them release
        // the single-flight lock.
        RentCarNetClient.getRentCarService(RentCarService::class.java).ActivationApi(request).enqueue(object : Callback<HiResponse<EmptyHolder>> {
            override fun onResponse(call: Call<HiResponse<EmptyHolder>>, response: Response<HiResponse<EmptyHolder>>) {
                try {
                    // An HTTP 2xx is not enough on its own: the body must also report success
                    // before the first-activation flag is cleared. Otherwise the next
                    // firstActivation call tries again.
                    val success = response.isSuccessful && response.body()?.isSuccess == true
                    if (success) {
                        clearFlag("isFirstActivation")
                    }
                    HbLogger.d("RentActivationTiming", "activation response success=$success http=${response.code()} code=${response.body()?.code}")
                } finally {
                    inFlight.set(false)
                }
            }

            override fun onFailure(call: Call<HiResponse<EmptyHolder>>, t: Throwable) {
                inFlight.set(false)
                HbLogger.d("RentActivationTiming", "activation failed type=${t.javaClass.simpleName}")
            }
        })
    }

    private fun requestPermissions() {
        // Logged-in users get the combined location and phone-state dialog. Logged-out users
        // without fine location see the privacy explanation first, unless they have already agreed
        // to it; users who already have location permission go straight to the location request.
        lifecycleScope.launchWhenResumed {
            if (isLogin()) {
                showLocationPermissionDialog()
            } else {
                if (!AndPermission.hasPermissions(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (!PrivacyUtils.isAgreed(requireContext())) {
                        showLocationPrivacyView()
                    } else {
                        requestLocationPermission()
                    }
                } else {
                    requestLocationPermission()
                }
            }
        }
    }

    private fun showLocationPermissionDialog() {
        // The listener list is fetched once here and captured by both callbacks, so listeners
        // registered later are not notified about this request.
        val permissionListeners = ServiceRouter.getServices(PermissionListener::class.java)
        mHomePermissionManager.request(
            "设备和位置权限使用说明",
            "收集您的地理位置，用于为您自动查询周边租车公司车辆，方便为你提供取还车服务",
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
            ),
            object : HomePermissionManager.PermissionCallback {
                override fun onPermissionsDenied(deniedPermissions: List<String>?) {
                    // Each denied permission is reported on its own; when the activity is gone,
                    // the listeners are skipped but the dialog manager still moves on to its
                    // permission and message dialogs.
                    if (deniedPermissions?.contains(Manifest.permission.READ_PHONE_STATE) == true) {
                        val listeners = permissionListeners
                        val activityInstance = activity
                        listeners?.forEach { listener ->
                            activityInstance?.let { listener.onPhoneStatePermissionDenied(it) }
                        }
                    }
                    if (deniedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                        val listeners = permissionListeners
                        val activityInstance = activity
                        listeners?.forEach { listener ->
                            activityInstance?.let { listener.onLocationPermissionDenied(it) }
                        }
                    }
                    mHomeDialogManager.tryShowPermissionDialog()
                    mHomeDialogManager.tryShowMsgDialog()
                }

                override fun onPermissionResult(grantedPermissions: List<String>?, allGranted: Boolean?) {
                    if (grantedPermissions?.contains(Manifest.permission.READ_PHONE_STATE) == true) {
                        notifyPhoneStateAllowed(permissionListeners)
                    }
                    // Only fine location counts as a location grant; granting just coarse location
                    // schedules a later location check instead of notifying listeners.
                    if (grantedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                        notifyLocationResult(permissionListeners, allGranted ?: false)
                    } else {
                        mHomeDialogManager.scheduleLocationCheck()
                    }
                    mHomeDialogManager.tryShowPermissionDialog()
                }
            }
        )
    }

    private fun notifyPhoneStateAllowed(listeners: List<PermissionListener>?) {
        val activityInstance = activity ?: return
        listeners?.forEach {
            it.onPhoneStatePermissionAllowed(activityInstance)
        }
    }

    /**
     * Listeners are told location was allowed even when allGranted is false. For example, with
     * fine location granted but phone state denied, they hear "allowed" while the dialog manager
     * schedules a location check instead of dispatching dialogs.
     */
    private fun notifyLocationResult(listeners: List<PermissionListener>?, isGranted: Boolean) {
        locationCallback?.invoke()
        activity?.let { act ->
            listeners?.forEach {
                it.onLocationPermissionAllowed(act)
            }
        }
        if (isGranted) {
            mHomeDialogManager.dispatchDialogs()
        } else {
            mHomeDialogManager.scheduleLocationCheck()
        }
    }

    /** 位置隐私说明弹窗；近期展示过权限引导弹窗时改为尝试展示其他弹窗。 */
    private fun showLocationPrivacyView() {
        // A stored time of 0 means the guide dialog was never recorded. If the gap since it was
        // last shown is shorter than getTestDuration, the privacy dialog is skipped and other
        // dialogs are tried instead.
        val commonPrivacyData = SharedPrefsHelper.getInstance(context, "platform_permission").getLong("platform_permission_guide_dialog", 0L)
        if (0L != commonPrivacyData && mHomePermissionManager.getTestDuration() > System.currentTimeMillis() - commonPrivacyData) {
            mHomeDialogManager.tryShowPermissionDialog()
            mHomeDialogManager.tryShowMsgDialog()
        } else {
            val view = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.homepage_location_privacy_dialog, null)
            val dm = Resources.getSystem().displayMetrics
            // The dialog cannot be cancelled and has no close button, so it is dismissed only
            // through one of the two buttons bound below; its width is the screen width minus 64
            // dp.
            val dialog = EasyBikeDialog.Builder(context).setShowCloseButton(false).setCustomView(view).create()
            dialog?.setWidth((dm.widthPixels - DensityUtils.dip2px(context, 64f)).toInt())
            dialog?.setCancelable(false)
            dialog?.show()
            view.findViewById<View>(com.cytavel.rentcar.R.id.agreement_tv).setOnClickListener { onLocationAgreed(dialog, it) }
            view.findViewById<View>(com.cytavel.rentcar.R.id.sign_out_tv).setOnClickListener { onLocationPrivacyDeclined(dialog, it) }
        }
    }

    /**
     * Agreement is stored before the system request, so the next requestPermissions call goes
     * straight to requestLocationPermission.
     */
    private fun onLocationAgreed(dialog: EasyBikeDialog?, view: View?) {
        dismissDialog(dialog)
        PrivacyUtils.setAgreed(context, true)
        requestLocationPermission()
    }

    private fun dismissDialog(dialog: Dialog?) {
        // Exceptions from dismiss are caught and printed, so a failed dismiss does not stop the
        // caller's next steps.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onLocationPrivacyDeclined(dialog: EasyBikeDialog?, view: View?) {
        dismissDialog(dialog)
        // Declining the explanation is treated as if both location permissions were denied, so
        // listeners and dialogs follow the same path as a real denial.
        handleLocationPermissionResult(ArrayList(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)))
        lifecycleScope.launchWhenCreated {
            // A separate HomePermissionManager is built for the current activity to record the
            // decline once the fragment is at least created; nothing runs if the activity is gone
            // by then.
            activity?.let { HomePermissionManager(it).onPermissionsDeclined(ArrayList(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))) }
        }
    }

    private fun requestLocationPermission() {
        mHomePermissionManager.request(
            "位置权限使用说明",
            "用于记录位置和轨迹，便于司乘双方查看行程路线",
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            object : HomePermissionManager.PermissionCallback {
                override fun onPermissionsDenied(deniedPermissions: List<String>?) {
                    handleLocationPermissionResult(deniedPermissions)
                }

                override fun onPermissionResult(grantedPermissions: List<String>?, allGranted: Boolean?) {
                    // A location fix is started for any result, granted or not; only a successful
                    // fix calls locationCallback, and failures are ignored.
                    mActivity?.let { act ->
                        LocationManager2.getInstance().startLocation(act, object : LocationCallback {
                            override fun onLocationSuccess(aMapLocation: AMapLocation?) {
                                locationCallback?.invoke()
                            }

                            override fun onLocationFail(code: Int, reason: String?) {}
                        })
                    }

                    val listeners = ServiceRouter.getServices(PermissionListener::class.java)
                    // The phone-state status reported here comes from a fresh permission check,
                    // because this request asks only for location.
                    activity?.let { act ->
                        listeners?.forEach {
                            if (AndPermission.hasPermissions(act, Manifest.permission.READ_PHONE_STATE)) {
                                it.onPhoneStatePermissionAllowed(act)
                            } else {
                                it.onPhoneStatePermissionDenied(act)
                            }
                        }
                    }
                    if (grantedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                        // The listener list is looked up again here and falls back to an empty
                        // list, so locationCallback and the dialog step still run when no
                        // listeners are registered.
                        notifyLocationResult(ServiceRouter.getServices(PermissionListener::class.java) ?: emptyList(), allGranted ?: false)
                    } else {
                        mHomeDialogManager.scheduleLocationCheck()
                    }
                    mHomeDialogManager.tryShowPermissionDialog()
                }
            }
        )
    }

    private fun handleLocationPermissionResult(deniedPermissions: List<String>?) {
        val listeners = ServiceRouter.getServices(PermissionListener::class.java)
        // If no listener list is returned, no notifications are sent, but the permission and
        // message dialogs are still tried.
        listeners?.let {
            val act = activity
            if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                act?.let { a -> it.forEach { l -> l.onPhoneStatePermissionAllowed(a) } }
            } else {
                act?.let { a -> it.forEach { l -> l.onPhoneStatePermissionDenied(a) } }
            }
            if (deniedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                act?.let { a -> it.forEach { l -> l.onLocationPermissionDenied(a) } }
            }
        }
        mHomeDialogManager.tryShowPermissionDialog()
        mHomeDialogManager.tryShowMsgDialog()
    }

    private fun requestPhoneStatePermission() {
        val listeners = ServiceRouter.getServices(PermissionListener::class.java)
        mHomePermissionManager.request(
            "设备权限使用说明",
            "用于识别设备，进行信息推送和安全保障等功能",
            arrayOf(Manifest.permission.READ_PHONE_STATE),
            object : HomePermissionManager.PermissionCallback {
                // A denial here is deliberately ignored; only a grant is passed on to the
                // listeners.
                override fun onPermissionsDenied(deniedPermissions: List<String>?) {}

                override fun onPermissionResult(grantedPermissions: List<String>?, allGranted: Boolean?) {
                    if (grantedPermissions?.contains(Manifest.permission.READ_PHONE_STATE) == true) {
                        notifyPhoneStateAllowed(listeners)
                    }
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The open count is raised before the push prompt is checked, so the check sees the count
        // that includes this opening.
        incrementOpenHomeTimes()
        openPushNoticeDialog()
    }

    /**
     * 用户打开首页次数
     */
    private fun getOpenHomeTimes(): Int =
        AppContextHolder.getApplication().getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).getInt("openHomeTimes", 0)

    /**
     * 增加用户打开首页次数
     */
    private fun incrementOpenHomeTimes() {
        AppContextHolder.getApplication().getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
            .edit().putInt("openHomeTimes", getOpenHomeTimes() + 1).apply()
    }

    /**
     * 保存记录
     */
    private fun saveFirstPushNotificationTime() {
        val sharedPreferences = AppContextHolder.getApplication().getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        val currentTimeMillis = System.currentTimeMillis()
        sharedPreferences.edit().putLong("firstPushNotificationTime", currentTimeMillis).apply()
    }

    private fun getFirstPushNotificationTime(): Long =
        AppContextHolder.getApplication().getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
            .getLong("firstPushNotificationTime", 0L)

    /**
     * 判断是否需要展示弹窗
     */
    private fun isPushNoticeDue(): Boolean {
        val firstPushNotificationTime = getFirstPushNotificationTime()
        // The prompt becomes due again 72 hours (259,200,000 ms) after it was last shown. When no
        // time is stored, the default 0 makes the elapsed time the whole current clock value,
        // which passes the check.
        return System.currentTimeMillis() - firstPushNotificationTime >= 259_200_000L || firstPushNotificationTime.equals(0)
    }

    private fun openPushNoticeDialog() {
        lifecycleScope.launchWhenResumed {
            val jsonObject = JSONObject()
            val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Before API 24 notifications are treated as enabled, so the prompt never appears on
            // those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //  获取状态是否开启
                jsonObject["status"] =
                    notificationManager.areNotificationsEnabled()
            } else {
                jsonObject["status"] = true
            }

            // 弹框频次控制
            if (isPushNoticeDue() && getOpenHomeTimes() >= 2) {
                // 推送关闭弹窗
                if ((jsonObject["status"] as Boolean).equals(false)) {
                    val view = LayoutInflater.from(context)
                        .inflate(com.cytavel.hellobikeatlas.R.layout.homepage_push_notification, null)
                    val dm = Resources.getSystem().displayMetrics
                    val dialog = EasyBikeDialog.Builder(context).setShowCloseButton(false).setCustomView(view).create()
                    // Makes the window's decor view transparent so only the custom layout is
                    // visible.
                    dialog.window?.decorView?.setBackgroundColor(Color.parseColor("#00000000"))
                    dialog?.setWidth((dm.widthPixels - DensityUtils.dip2px(context, 64f)).toInt())
                    dialog?.setCancelable(false)
                    dialog?.show()
                    val open = view.findViewById<View>(com.cytavel.rentcar.R.id.agreement_open)
                    open.setOnClickListener {
                        onPushNoticeOpen(dialog, it)
                    }
                    val close = view.findViewById<View>(com.cytavel.rentcar.R.id.notice_close)
                    close.setOnClickListener {
                        onPushNoticeClose(dialog, it)
                    }
                    // 不管用户是否关闭都保存弹窗的时间
                    saveFirstPushNotificationTime()
                }
            }
        }
    }

    /**
     * 设置推送
     */
    private fun onPushNoticeOpen(dialog: Dialog?, view: View?) {
        // The click is reported before the dialog closes; the intent needs FLAG_ACTIVITY_NEW_TASK
        // because it is started with requireContext().
        reportClick("开启")
        dismissDialog(dialog)
        // 跳转到通知设置界面
        val intent = Intent()
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        // From API 26 the settings screen reads the package from EXTRA_APP_PACKAGE; older versions
        // are given the package and uid under the string keys below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
        } else {
            intent.putExtra("app_package", requireContext().packageName)
            intent.putExtra("app_uid", requireContext().applicationInfo.uid)
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        requireContext().startActivity(intent)
    }

    /**
     * 关闭推送弹窗
     */
    private fun onPushNoticeClose(dialog: Dialog?, view: View?) {
        dismissDialog(dialog)
        reportClick("关闭")
    }

    /**
     * Every click goes out under the same button name and display scene; only clickArea tells open
     * and close apart.
     */
    private fun reportClick(clickArea: String) {
        val button = "rentCars_push_permission_open"
        val event =
            ClickButtonEvent("rentCars", "rentCars_homePage", button)
        event.putBusinessInfo("clickArea", clickArea)
        event.putBusinessInfo("displayScene", "列表返回首页")
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun afterHomePageLoad() {
        lifecycleScope.launchWhenCreated {
            // Service lookup runs on the Default dispatcher, and each listener is then run on the
            // thread pool with the activity captured at submit time.
            withContext(Dispatchers.Default) {
                ServiceRouter.getServices(HomePageLoadListener::class.java)
            }?.forEach { listener ->
                activity?.let { act ->
                    HelloThreadPool.getLazyInstance().execute {
                        // Each listener's exception is caught and printed, so one failing listener
                        // does not stop the others.
                        try {
                            listener.afterHomePageLoad(act)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // The action queue is submitted after the listener tasks, but nothing waits for those
            // tasks to finish before it runs.
            HelloThreadPool.getLazyInstance().execute {
                ActionQueue().execute()
            }
        }
    }

}
