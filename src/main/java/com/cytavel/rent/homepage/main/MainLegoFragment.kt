/*
 * Runs the rental home page: a list built by Lego, plus the permission requests, dialogs and
 * one-time device activation that start when the page opens. In onCreate, work is queued for when
 * the page resumes. Pending dialogs are shown, then a step added to the home-load queue asks for
 * permissions and starts activation, and home-load listeners run once the main thread goes idle.
 * Permission results go through HomePermissionManager callbacks to the PermissionListener services
 * and HomeDialogManager, and a location fix rebuilds the Lego list. Counters and timestamps live
 * in the "sp_hello_bike_app" preferences, and a companion-level flag stops two activation requests
 * from overlapping.
 */
package com.cytavel.rent.homepage.main

import android.Manifest.permission as Permission
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.cytavel.actionqueue.core.ActionQueueStarter
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.android.component.logger.core.AppLogger
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.device.DeviceIdProvider
import com.cytavel.device.OaidProvider
import com.cytavel.device.info.DeviceInfoProvider
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.BaseEngineListener
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.LegoBuilders
import com.cytavel.library.lego.service.page.LegoFragment
import com.cytavel.library.lego.util.getAllQueryParams
import com.cytavel.library.lego.util.getQueryParam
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
import com.cytavel.thread.pool.AppThreadPool
import com.cytavel.ui.view.ext.hideView
import com.cytavel.ui.view.ext.showView
import com.yanzhenjie.permission.c_2
import kotlinx.coroutines.bd
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as the home Lego page and also as an AccountService login observer, so account events
 * arrive through onLoginSuccess and the other observer methods below.
 */
class MainLegoFragment : LegoFragment(), AccountService.LoginObserver {
    /**
     * Set in onViewCreated and cleared in onDestroy, so it is non-null only while a local
     * broadcast registration exists.
     */
    @Volatile
    private var loginReceiver: LoginOrOutReceiver? = null
    /**
     * Lazy so requireActivity() is not called until the fragment is attached and the manager is
     * first used.
     */
    private val homePermissionManager by lazy { HomePermissionManager(requireActivity()) }
    private val homeDialogManager by lazy { HomeDialogManager(requireActivity(), lifecycleScope) }
    /**
     * Looked up once on first use; it may be null, so every use goes through a safe call.
     */
    private val accountService: AccountService? by lazy {
        ServiceRouter.getService(AccountService::class.java)
    }

    /**
     * Registers the account observer first, then queues two blocks that each wait until the
     * fragment is resumed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerAccountObserver()
        // The dialog and permission step is not run directly. It is added to the queue of the
        // HomepageLoadCallback service, so it runs in that service's order. If the service is
        // missing, the step is skipped.
        lifecycleScope.launchWhenResumed {
            homeDialogManager.dispatchPendingDialogs()
            ServiceRouter.getService(HomepageLoadCallback::class.java)?.addQueue {
                homeDialogManager.dispatchIfReady()
                requestPermissions()
                requestFirstActivation()
            }
        }
        // MessageQueue.addIdleHandler through Looper.getQueue needs API 23. Returning false
        // removes the idle handler after it runs once, so the home-load listeners are notified a
        // single time. Older devices post the same work to the main handler instead.
        lifecycleScope.launchWhenResumed {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Looper.getMainLooper().queue.addIdleHandler {
                    scheduleAfterHomePageLoad()
                    false
                }
            } else {
                Handler(Looper.getMainLooper()).post {
                    scheduleAfterHomePageLoad()
                }
            }
        }
    }

    /**
     * Releases the dialog manager's handlers, then unregisters the login receiver from the same
     * LocalBroadcastManager it was registered with, so it cannot fire after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        homeDialogManager.releaseHandlers()
        loginReceiver?.let {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
            loginReceiver = null
        }
    }

    /**
     * When hidden, the page sets the status bar back to white and tells the dialog manager, which
     * pairs with onFragmentShow below.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        activity?.also {
            StatusBarHelper.applyWhiteStatusBar(it)
        }
        homeDialogManager.onPageHidden()
    }

    /**
     * Each time the page is shown, it makes the status bar transparent and resumes dialogs. It
     * then reads the login state and calls HomeTabManager.onLogout when the user is not logged in.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        activity?.also {
            StatusBarHelper.makeStatusBarTransparent(it)
        }
        homeDialogManager.onPageResumed()
        lifecycleScope.launchWhenCreated {
            if (!withContext(bd.c()) { isLogin() }) {
                HomeTabManager.onLogout()
            }
        }
    }

    /**
     * Fetches all HomePageLoadListener services, then hands each one to the lazy thread pool with
     * the current activity.
     */
    private fun scheduleAfterHomePageLoad() {
        lifecycleScope.launchWhenCreated {
            val services = withContext(bd.a()) {
                ServiceRouter.getServices(HomePageLoadListener::class.java)
            }
            if (services != null) {
                for (service in services) {
                    // The activity is read again for each service. If the fragment has been
                    // detached, that listener is skipped and the loop goes on to the next.
                    val hostActivity = activity ?: continue
                    AppThreadPool.getLazyInstance().execute {
                        try {
                            // Each listener runs as a separate pool task and its exception is
                            // caught, so a throwing listener is only printed and does not end the
                            // pool task with an uncaught exception.
                            service.afterHomePageLoad(hostActivity)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // The action queue is started after every listener task has been submitted, though not
            // necessarily after they finish.
            AppThreadPool.getLazyInstance().execute {
                ActionQueueStarter().start()
            }
        }
    }

    /**
     * Picks one of three paths once resumed. A logged-in user gets the combined device and
     * location request. Otherwise, when c_2.b returns false for fine location and location privacy
     * has not been agreed, the privacy dialog is shown. In every other case the plain location
     * request runs.
     */
    private fun requestPermissions() {
        lifecycleScope.launchWhenResumed {
            when {
                isLogin() -> requestDeviceAndLocationPermissions()
                !c_2.b(
                    requireContext(),
                    Permission.ACCESS_FINE_LOCATION
                ) && !PrivacyUtils.isLocationPrivacyAgreed(requireContext()) -> showLocationPrivacyDialog()
                else -> requestLocationPermission()
            }
        }
    }

    /**
     * The listener list is fetched before the request starts, and the callback notifies that same
     * list.
     */
    private fun requestPhoneStatePermission() {
        val serviceList =
            ServiceRouter.getServices(PermissionListener::class.java)
        homePermissionManager.requestPermission(
            "设备权限使用说明",
            "用于识别设备，进行信息推送和安全保障等功能",
            arrayOf(Permission.READ_PHONE_STATE),
            object : HomePermissionManager.PermissionCallback {
                override fun onPermissionResult(
                    granted: List<String>?,
                    isAlwaysDenied: Boolean?
                ) {
                    // Only a grant that includes READ_PHONE_STATE notifies listeners.
                    // onPermissionsDenied below does nothing, so a denial here reaches no
                    // listener.
                    if (granted == null || !granted.contains(Permission.READ_PHONE_STATE)) {
                        return
                    }
                    notifyPhoneStateAllowed(serviceList)
                }

                override fun onPermissionsDenied(deniedPermissions: List<String>?) {}
            })
    }

    /**
     * Asks for fine location, coarse location and WRITE_SETTINGS together under one explanation
     * dialog.
     */
    private fun requestLocationPermission() {
        homePermissionManager.requestPermission(
            "位置权限使用说明",
            "用于记录位置和轨迹，便于司乘双方查看行程路线",
            arrayOf(
                Permission.ACCESS_FINE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION,
                Permission.WRITE_SETTINGS
            ),
            object : HomePermissionManager.PermissionCallback {
                override fun onPermissionResult(
                    granted: List<String>?,
                    isAlwaysDenied: Boolean?
                ) {
                    // Location is started whatever was granted. A successful fix replaces lego
                    // with a new engine built on the current recycler view and loads it from the
                    // network, so the list uses the new coordinates read in createLego.
                    mActivity?.let {
                        LocationManager2.getInstance().startLocation(
                            it,
                            object : LocationCallback {
                                override fun onLocationSuccess(location: AMapLocation?) {
                                    recyclerView?.also {
                                        lego = createLego(it).start()
                                        lego?.loadFromNetwork(true)
                                    }
                                }

                                override fun onLocationFail(code: Int, msg: String?) {
                                }
                            }
                        )
                    }
                    // The phone-state status is reported to every listener, allowed or denied
                    // depending on c_2.b for the activity, even though this request does not
                    // include READ_PHONE_STATE.
                    ServiceRouter.getServices(PermissionListener::class.java)?.let { permissionListeners ->
                        activity?.also { hostActivity ->
                            for (permissionListener in permissionListeners) {
                                if (c_2.b(hostActivity, Permission.READ_PHONE_STATE)) {
                                    permissionListener.onPhoneStatePermissionAllowed(hostActivity)
                                } else {
                                    permissionListener.onPhoneStatePermissionDenied(hostActivity)
                                }
                            }
                        }
                    }
                    // A grant that includes fine location notifies listeners, and isAlwaysDenied
                    // defaults to false when null. Without fine location, the dialog manager only
                    // schedules a later location check.
                    if (granted != null && granted.contains(Permission.ACCESS_FINE_LOCATION)) {
                        notifyLocationAllowed(
                            ServiceRouter.getServices(PermissionListener::class.java) ?: emptyList(),
                            isAlwaysDenied ?: false
                        )
                    } else {
                        homeDialogManager.scheduleLocationCheck()
                    }
                    homeDialogManager.tryShowPermissionDialog()
                }

                override fun onPermissionsDenied(denied: List<String>?) {
                    handlePermissionResult(denied)
                }
            })
    }

    /**
     * Handles a denial. It first reports the phone-state status from c_2.b. Then, only if the
     * denied list includes fine location, it reports a location denial to each listener.
     */
    private fun handlePermissionResult(permissions: List<String>?) {
        val permissionListeners =
            ServiceRouter.getServices(PermissionListener::class.java)
        if (permissionListeners != null) {
            if (c_2.b(
                    context,
                    Permission.READ_PHONE_STATE
                )
            ) {
                activity?.also {
                    for (permissionListener in permissionListeners) {
                        permissionListener.onPhoneStatePermissionAllowed(it)
                    }
                }
            } else {
                activity?.also {
                    for (permissionListener in permissionListeners) {
                        permissionListener.onPhoneStatePermissionDenied(it)
                    }
                }
            }
            // A null list skips the location part, but the phone-state report above has already
            // been sent.
            if (permissions != null) {
                if (permissions.contains(Permission.ACCESS_FINE_LOCATION)) {
                    activity?.also {
                        for (permissionListener in permissionListeners) {
                            permissionListener.onLocationPermissionDenied(it)
                        }
                    }
                }
            }
        }

        // These two calls run even when no listeners are registered, so the dialog queue still
        // moves on after a denial.
        homeDialogManager.tryShowPermissionDialog()
        homeDialogManager.tryShowMsgDialog()

    }

    /**
     * Shows the push-permission prompt once resumed, but only when three checks all pass: the
     * prompt is due, the home page has been opened at least twice, and notifications are off.
     */
    private fun showPushNoticeDialog() {
        lifecycleScope.launchWhenResumed{
            val obj = JSONObject()
            val manager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Notification state can only be queried from API 24. Older devices are treated as
            // enabled, which makes the check at the status test below stop the prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                obj["status"] = manager.areNotificationsEnabled()
            } else {
                obj["status"] = true
            }

            if (!isPushNoticeDue()) {
                return@launchWhenResumed
            }
            // The open count is raised in onViewCreated before this coroutine runs. On the first
            // view the count is 1 and the prompt is skipped; on the second it is 2 and the prompt
            // can show.
            if (getOpenHomeTimes() < 2) {
                return@launchWhenResumed
            }
            if (obj["status"] as Boolean) {
                return@launchWhenResumed
            }

            val view: View =
                LayoutInflater.from(context).inflate(R.layout.homepage_push_notification, null)
            val displayWidth = Resources.getSystem().displayMetrics.widthPixels.toLong() //屏幕宽
            val dialog: EasyBikeDialog? = EasyBikeDialog.Builder(context)
                .setShowCloseButton(false)
                .setCustomView(view)
                .create()
            // The decor view is made fully transparent so only the inflated layout's own
            // background shows.
            dialog?.window?.decorView?.setBackgroundColor(Color.parseColor("#00000000"))
            // The dialog is the screen width minus a 64dp margin. For example, if dp2px returns
            // 192 on a 1080-pixel-wide screen, the width is 888 pixels.
            dialog?.width = (displayWidth - DensityUtils.dp2px(context, 64f)).toInt()
            dialog?.setCancelable(false)
            dialog?.show()
            // The open button records the click, closes the dialog and opens the app's
            // notification settings.
            view.findViewById<View>(com.cytavel.rentcar.R.id.agreement_open).setOnClickListener {
                trackPushPermissionClick("开启")
                dismissDialog(dialog)
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                // The package extra key depends on the API level. API 26 and above use the
                // platform extra; older devices get the package name and uid under the plain keys.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra("android.provider.extra.APP_PACKAGE", requireContext().packageName)
                } else {
                    intent.putExtra("app_package", requireContext().packageName)
                    intent.putExtra("app_uid", requireContext().applicationInfo.uid)
                }
                // NEW_TASK is set so the activity can be started from requireContext() outside an
                // activity task stack.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                requireContext().startActivity(intent)
            }
            view.findViewById<View>(com.cytavel.rentcar.R.id.notice_close).setOnClickListener {
                dismissDialog(dialog)
                trackPushPermissionClick("关闭")
            }
            // The time is stored each time the dialog is shown, which starts a new three-day wait
            // for isPushNoticeDue.
            saveFirstPushNotificationTime()
        }
    }
    /**
     * 1000*60*60*24*3 is 259,200,000 ms, which is three days. With the default stored value of 0,
     * the difference is the whole current epoch time, far past three days, so the first check
     * passes.
     */
    private fun isPushNoticeDue(): Boolean {
        val storageTime = getFirstPushNotificationTime()
        return if (System.currentTimeMillis() - storageTime >= 1000 * 60 * 60 * 24 * 3) {
            true
        } else java.lang.Long.valueOf(storageTime).equals(0)
    }

    /**
     * Reads the home-open counter, which counts from 0 when never written.
     */
    private fun getOpenHomeTimes(): Int = AppContextHolder.getApplication().getSharedPreferences(
        "sp_hello_bike_app",
        Context.MODE_PRIVATE
    ).getInt("openHomeTimes", 0)

    /**
     * The counter is a read-then-write done with apply, not an atomic increment.
     */
    private fun incrementOpenHomeTimes() {
        AppContextHolder.getApplication().getSharedPreferences(
            "sp_hello_bike_app",
            Context.MODE_PRIVATE
        ).edit().putInt("openHomeTimes", getOpenHomeTimes() + 1).apply()
    }

    private fun saveFirstPushNotificationTime() = AppContextHolder.getApplication().getSharedPreferences(
        "sp_hello_bike_app",
        Context.MODE_PRIVATE
    ).edit().putLong("firstPushNotificationTime", System.currentTimeMillis()).apply()

    /**
     * Returns 0 until a push prompt has been shown once.
     */
    private fun getFirstPushNotificationTime(): Long = AppContextHolder.getApplication().getSharedPreferences(
        "sp_hello_bike_app",
        Context.MODE_PRIVATE
    ).getLong("firstPushNotificationTime", 0L)

    /**
     * Dismiss errors, such as a window that is already gone, are printed rather than thrown, so
     * the click handlers can go on afterwards.
     */
    private fun dismissDialog(dialog: Dialog?) {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Sends one click event for the push prompt. clickArea holds the label of the open or close
     * button, and the display scene is fixed.
     */
    private fun trackPushPermissionClick(clickArea: String) {
        val ubtEvent = ClickButtonEvent("rentCars", "rentCars_homePage", "rentCars_push_permission_open")
        ubtEvent.putBusinessInfo("clickArea", clickArea)
        ubtEvent.putBusinessInfo("displayScene", "列表返回首页")
        HiUbtManager.getInstance().trackEvent(ubtEvent)
    }

    /**
     * Does nothing without an attached activity or a listener list. Otherwise it tells every
     * listener that phone state is allowed.
     */
    private fun notifyPhoneStateAllowed(serviceList: List<PermissionListener>?) {
        val currentActivity = activity
        if (currentActivity == null || serviceList == null) {
            return
        }
        for (permissionListener in serviceList) {
            permissionListener.onPhoneStatePermissionAllowed(currentActivity)
        }
    }

    /**
     * Runs the shared location callback if one is set, notifies the listeners, and then chooses
     * how the dialog manager checks location again.
     */
    private fun notifyLocationAllowed(
        serviceList: List<PermissionListener>?,
        isAlwaysDenied: Boolean
    ) {
        val callback = locationGrantedCallback
        if (callback != null) {
            callback()
        }
        val currentActivity = activity
        if (currentActivity != null && serviceList != null) {
            for (permissionListener in serviceList) {
                permissionListener.onLocationPermissionAllowed(currentActivity)
            }
        }
        // When isAlwaysDenied is true, checkLocationPermission is called right away. Otherwise the
        // check is only scheduled.
        if (isAlwaysDenied) {
            homeDialogManager.checkLocationPermission()
        } else {
            homeDialogManager.scheduleLocationCheck()
        }
    }

    /**
     * Used for logged-in users. It asks for location and READ_PHONE_STATE in one request, and one
     * listener list serves both the grant and the denial paths.
     */
    private fun requestDeviceAndLocationPermissions() {
        val serviceList =
            ServiceRouter.getServices(PermissionListener::class.java)
        homePermissionManager.requestPermission(
            "设备和位置权限使用说明",
            "收集您的地理位置，用于为您自动查询周边租车公司车辆，方便为你提供取还车服务",
            arrayOf(
                Permission.ACCESS_FINE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION,
                Permission.READ_PHONE_STATE
            ),
            object : HomePermissionManager.PermissionCallback {
                override fun onPermissionResult(
                    granted: List<String>?,
                    isAlwaysDenied: Boolean?
                ) {
                    // The two permissions are handled on their own, so a grant of phone state
                    // alone still notifies phone-state listeners while location falls back to a
                    // scheduled check.
                    if (granted != null && granted.contains(Permission.READ_PHONE_STATE)) {
                        notifyPhoneStateAllowed(serviceList)
                    }

                    if (granted != null && granted.contains(Permission.ACCESS_FINE_LOCATION)) {
                        notifyLocationAllowed(serviceList, isAlwaysDenied ?: false)
                    } else {
                        homeDialogManager.scheduleLocationCheck()
                    }

                    homeDialogManager.tryShowPermissionDialog()
                }

                // Denials are reported per permission. Both may be reported, and the dialog queue
                // moves on afterwards either way.
                override fun onPermissionsDenied(deniedPermissions: List<String>?) {
                    if (deniedPermissions != null && deniedPermissions.contains(Permission.READ_PHONE_STATE)) {
                        activity?.also {
                            if (serviceList != null) {
                                for (service in serviceList) {
                                    service.onPhoneStatePermissionDenied(it)
                                }
                            }
                        }
                    }
                    if (deniedPermissions != null && deniedPermissions.contains(Permission.ACCESS_FINE_LOCATION)) {
                        activity?.also {
                            if (serviceList != null) {
                                for (service in serviceList) {
                                    service.onLocationPermissionDenied(it)
                                }
                            }
                        }
                    }
                    homeDialogManager.tryShowPermissionDialog()
                    homeDialogManager.tryShowMsgDialog()

                }
            })
    }

    /**
     * 弹窗 【租车隐私说明】
     */
    private fun showLocationPrivacyDialog() {
        // The time the platform guide dialog was last shown, or 0 if it never was.
        val guideDialogShowTimeMill = SharedPrefsHelper.getInstance(
            context,
            "platform_permission"
        ).getLong("platform_permission_guide_dialog", 0)
        // If the guide dialog was shown within the manager's test duration, the privacy dialog is
        // skipped and other pending dialogs are tried. For example, a guide shown one hour ago
        // with a duration longer than one hour returns here.
        if (0L != guideDialogShowTimeMill &&
            homePermissionManager.getTestDuration() > System.currentTimeMillis() - guideDialogShowTimeMill
        ) {
            homeDialogManager.tryShowPermissionDialog()
            homeDialogManager.tryShowMsgDialog()
            return
        }
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.homepage_location_privacy_dialog, null)
        val displayWidth = Resources.getSystem().displayMetrics.widthPixels.toLong()
        val dialog: EasyBikeDialog? = EasyBikeDialog.Builder(context)
            .setShowCloseButton(false)
            .setCustomView(view)
            .create()
        dialog?.width = (displayWidth - DensityUtils.dp2px(context, 64f)).toInt()
        dialog?.setCancelable(false)
        dialog?.show()
        // Agreeing stores the privacy consent before requesting location. On the next visit,
        // requestPermissions then goes straight to requestLocationPermission.
        view.findViewById<View>(com.cytavel.rentcar.R.id.agreement_tv).setOnClickListener {
            dismissDialog(dialog)
            PrivacyUtils.setLocationPrivacyAgreed(context, true)
            requestLocationPermission()
        }
        // Declining is treated as a denial of fine and coarse location, which notifies listeners
        // and moves the dialog queue on. A retry dialog from a new HomePermissionManager on the
        // current activity follows.
        view.findViewById<View>(com.cytavel.rentcar.R.id.sign_out_tv).setOnClickListener {
            dismissDialog(dialog)
            handlePermissionResult(arrayListOf(
                Permission.ACCESS_FINE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION))
            lifecycleScope.launchWhenCreated {
                activity?.also {
                    val homePermissionManager = HomePermissionManager(it)
                    homePermissionManager.showRetryDialog(arrayListOf(
                        Permission.ACCESS_FINE_LOCATION,
                        Permission.ACCESS_COARSE_LOCATION))
                }
            }
        }
    }

    /**
     * Sends the one-time activation request. It needs a device id, and the isFirstActivation flag
     * must still be true.
     */
    private fun requestFirstActivation() {
        val appContext = context?.applicationContext ?: return
        if (!DeviceIdProvider.isAvailable(appContext) || !getPreferenceFlag("isFirstActivation")) {
            return
        }
        // The flag lives in the companion, so it is shared by all instances of this fragment. A
        // second call while one request is pending only logs and returns.
        if (!activationInFlight.compareAndSet(false, true)) {
            AppLogger.log(ACTIVATION_TAG, "activation skip=in_flight")
            return
        }
        val startedAt = SystemClock.elapsedRealtime()
        var requestEnqueued = false
        // The device id and first-activation flag are checked again after waiting for the client
        // id, because either may change during the wait of up to two seconds.
        lifecycleScope.launch {
            try {
                waitForClientId(appContext, startedAt)
                if (!DeviceIdProvider.isAvailable(appContext) || !getPreferenceFlag("isFirstActivation")) {
                    return@launch
                }
                val activationRequest = buildActivationRequest(appContext)
                val clientId = ClientIdUtil.getClientId(appContext).orEmpty()
                activationRequest.clientId = clientId
                AppLogger.log(
                    ACTIVATION_TAG,
                    "activation dispatch present=${clientId.isNotEmpty()} waitMs=${SystemClock.elapsedRealtime() - startedAt}"
                )
                sendActivationRequest(activationRequest)
                // Set only after the enqueue call returns. From then on the Retrofit callbacks own
                // the in-flight flag.
                requestEnqueued = true
            } catch (error: Exception) {
                // Cancellation is rethrown so the coroutine still ends as cancelled. Other errors
                // before submission are only logged.
                if (error is CancellationException) {
                    throw error
                }
                AppLogger.log(ACTIVATION_TAG, "activation failed_before_submit type=${error.javaClass.simpleName}")
            }
        }.invokeOnCompletion {
            if (!requestEnqueued) {
                activationInFlight.set(false)
            }
        }
    }

    /**
     * A missing key reads as true, so activation is attempted until clearPreferenceFlag stores
     * false.
     */
    private fun getPreferenceFlag(key: String): Boolean {
        val sp = AppContextHolder.getApplication().getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        return sp.getBoolean(key, true)
    }

    /**
     * Sends the request asynchronously. Every outcome releases the in-flight flag.
     */
    private fun sendActivationRequest(activationRequest: ActivationRequest) {
        RentCarNetClient
            .getRentCarService(RentCarService::class.java)
            .ActivationApi(activationRequest)
            .enqueue(object : Callback<HiResponse<EmptyHolder>> {
                override fun onFailure(call: Call<HiResponse<EmptyHolder>>, t: Throwable) {
                    activationInFlight.set(false)
                    AppLogger.log(ACTIVATION_TAG, "activation failed type=${t.javaClass.simpleName}")
                }

                override fun onResponse(
                    call: Call<HiResponse<EmptyHolder>>,
                    response: Response<HiResponse<EmptyHolder>>
                ) {
                    try {
                        // Accepted means both an HTTP success and a body reporting success. Only
                        // then is the first-activation flag cleared; any other response leaves it
                        // set for a later retry.
                        val accepted = response.isSuccessful && response.body()?.isSuccess == true
                        if (accepted) {
                            clearPreferenceFlag("isFirstActivation")
                        }
                        AppLogger.log(
                            ACTIVATION_TAG,
                            "activation response success=$accepted http=${response.code()} code=${response.body()?.code}"
                        )
                    } finally {
                        // In a finally block, so the flag is released even if logging or reading
                        // the body throws.
                        activationInFlight.set(false)
                    }
                }
            })
    }

    private fun clearPreferenceFlag(key: String) {
        AppContextHolder.getApplication()
            .getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(key, false)
            .apply()
    }

    /**
     * Gathers the device identifiers, with each null turned into an empty string and device set to
     * the OS release. It also sets the system code and saves the request through PrivacyUtils
     * before returning it.
     */
    private suspend fun buildActivationRequest(context: Context): ActivationRequest =
        withContext(bd.c()) {
            val activationRequest = ActivationRequest(
                cwD = DeviceUtils.getAndroidID(context).orEmpty(),
                asT = OaidProvider.getInstance().oaid.orEmpty(),
                device = Build.VERSION.RELEASE.orEmpty(),
                was = DeviceInfoProvider.getImei(context).orEmpty()
            )
            activationRequest.systemCode = "Hr2"
            PrivacyUtils.saveActivationRequest(context, activationRequest)
            activationRequest
        }

    // Polls for the client id for up to two seconds after startedAt.
    private suspend fun waitForClientId(context: Context, startedAt: Long) {
        // Each pass waits at most 500 ms and never past the deadline. For example, at 1,700 ms
        // elapsed only 300 ms remain, so the last delay is 300 ms. The loop ends as soon as a
        // client id appears.
        val deadline = startedAt + 2_000L
        while (ClientIdUtil.getClientId(context).isNullOrEmpty() && SystemClock.elapsedRealtime() < deadline) {
            val remaining = deadline - SystemClock.elapsedRealtime()
            delay(minOf(500L, remaining))
        }
    }

    /**
     * The receiver is created and registered only when none exists, so a view that is created
     * again does not register it twice.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (loginReceiver == null) {
            loginReceiver = LoginOrOutReceiver()
            loginReceiver?.setListener(object : LoginOrOutReceiver.LoginStatusListener {
                // A login broadcast reloads the current Lego engine from the network. Logout does
                // nothing here.
                override fun onLoginSuccess() {
                    lego?.loadFromNetwork(true)
                }

                override fun onLogoutSuccess() {
                }
            })

            val intentFilter = IntentFilter().apply {
                addAction("com.cytavel.login.action")
                addAction("com.cytavel.logout.action")
            }
            // 使用LocalBroadcastManager注册局部广播
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(loginReceiver!!, intentFilter)
        }
        // The counter is raised before showPushNoticeDialog, whose coroutine reads it once the
        // fragment is resumed.
        incrementOpenHomeTimes()
        showPushNoticeDialog()
    }

    /**
     * Builds the engine from the page URI's query parameters and adds fixed client values, the
     * current user's sync id and the last known coordinates. It runs again after each location
     * fix.
     */
    override fun createLego(legoRecyclerView: LegoRecyclerView): Lego {
        val params = uri.getAllQueryParams()
        params["clientSystemCode"] = "10"
        params["syncId"] = UserDbHelper.getInstance().getCurrentUser().syncId
        params["longitude"] = LocationManager2.getInstance().getLastLatLng().longitude.toString()
        params["latitude"] = LocationManager2.getInstance().getLastLatLng().latitude.toString()
        params["adSource"] = "rentCarApp"
        params["clientSource"] = "200"
        params["key"] = "syncSearchDataFromiOS"
        params["systemCode"] = "Hr2"

        // The same map is passed as params and as extras. The extras are null when the map is not
        // a HashMap.
        return LegoBuilders.Builder(legoRecyclerView, this)
            .setPageKey(uri.getQueryParam("pageKey"))
            .setListener(initScrollListener())
            .setParams(params)
            .setExtras(params as? HashMap<String, Any>)
            .build()
    }

    /**
     * Both engine callbacks stop the refresh animation. onDestroy shows the refresh layout, and
     * onEvent hides it.
     */
    private fun initScrollListener(): BaseEngineListener {
        return object : BaseEngineListener {
            override fun onDestroy() {
                refreshLayout?.let { refresh ->
                    refresh.showView()
                    refresh.finishRefresh()
                }
            }

            override fun onEvent(code: Int, message: String?) {
                refreshLayout?.let { refresh ->
                    refresh.hideView()
                    refresh.finishRefresh()
                    // Event code 103 sends the user to the login route; other codes only hide the
                    // refresh layout.
                    if (code == 103) {
                        ServiceRouter.navigate(refresh.context, "/user/login")
                    }
                }
            }

            override fun onModulesUnloaded(
                unloadModules: List<ModuleEntity>?,
                dataSource: LegoDataSource
            ) {}
        }
    }

    /**
     * After an account login, phone-state permission is requested when c_2.b returns false for the
     * application.
     */
    override fun onLoginSuccess() {
        activity?.application?.also {
            if (!c_2.b(it, Permission.READ_PHONE_STATE)) {
                requestPhoneStatePermission()
            }
        }
    }

    override fun onLogout() {
    }

    override fun onLoginFailure() {
    }

    override fun onLoginCancel() {
    }

    /**
     * Ties observer registration to the fragment lifecycle, so register and unregister each run
     * once per create and destroy. An observer added during onCreate still receives ON_CREATE when
     * the lifecycle reaches that state.
     */
    private fun registerAccountObserver() {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                accountService?.registerObserver(this@MainLegoFragment)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                accountService?.unregisterObserver(this@MainLegoFragment)
            }
        })
    }

    companion object {

        /**
         * 定位权限允许回调
         */
        private var locationGrantedCallback: (() -> Unit)? = null

        /**
         * Log tag for every activation log line.
         */
        private const val ACTIVATION_TAG = "RentActivationTiming"

        /**
         * Starts false. It is set by compareAndSet in requestFirstActivation and reset on every
         * finish path.
         */
        private val activationInFlight = AtomicBoolean(false)
    }
}
