/*
 * Runs the start-up work of a home page fragment that has no layout of its own. Once resumed, it
 * flushes queued home dialogs and adds a step to the homepage load callback service that asks for
 * permissions. On the first idle moment of the main thread, it notifies every HomePageLoadListener
 * on a thread pool. Permission requests branch on login state and privacy consent, and each grant
 * or denial is sent to every PermissionListener found through ServiceRouter. HomeDialogManager is
 * then asked to try its pending dialogs. Login success adds a phone-state request when that
 * permission is missing.
 */
package com.cytavel.rent.homepage

import android.Manifest
import android.app.Dialog
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.actionqueue.core.ActionQueue
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.rent.homepage.dialog.HomeDialogManager
import com.cytavel.rent.tabs.HomeTabManager
import com.cytavel.rent.utils.PrivacyUtils
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener
import com.cytavel.routerprotocol.service.homepage.HomepageLoadCallback
import com.cytavel.routerprotocol.service.homepage.PermissionListener
import com.cytavel.thread.pool.HelloThreadPool
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 首页 -- 顺风车
 */
class HitchHomePageFragment : BaseFragment(), AccountService.LoginObserver {

    /**
     * Lazy because requireActivity throws before the fragment is attached; the first access only
     * happens from lifecycle callbacks or click handlers, after attachment.
     */
    private val mHomePermissionManager by lazy {
        HomePermissionManager(requireActivity())
    }

    /**
     * Created lazily for the same reason and given the fragment's lifecycleScope.
     */
    private val mHomeDialogManager by lazy { HomeDialogManager(requireActivity(), lifecycleScope) }

    /**
     * Nullable: every use goes through ?., so if the service is not registered, login observation
     * is simply skipped.
     */
    private val mAccountService: AccountService? by lazy {
        ServiceRouter.getService(AccountService::class.java)
    }

    override fun getContentViewId(): Int {
        return 0
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An observer added during onCreate still receives ON_CREATE, so the fragment registers as
        // a login observer at once and unregisters on ON_DESTROY.
        observeAccountLifecycle()

        // Suspends until the fragment is resumed. Pending dialogs are dispatched first, then the
        // queued step runs dispatchIfReady before requestPermissions. If HomepageLoadCallback is
        // not available, that step is never added.
        lifecycleScope.launchWhenResumed {
            mHomeDialogManager.dispatchPendingDialogs()
            val homepageLoadCallback =
                ServiceRouter.getService(HomepageLoadCallback::class.java)
            homepageLoadCallback?.addQueue {
                mHomeDialogManager.dispatchIfReady()
                requestPermissions()
            }
        }
        // Defers afterHomePageLoad until the main thread has drained its pending work.
        lifecycleScope.launchWhenResumed {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // MessageQueue access through Looper.getQueue needs API 23. Returning false
                // removes the idle handler, so afterHomePageLoad runs once.
                Looper.getMainLooper().queue.addIdleHandler {
                    afterHomePageLoad()
                    false
                }
            } else {
                // Below API 23, a posted message stands in for the idle callback and runs after
                // messages already queued.
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    afterHomePageLoad()
                }
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Lets the dialog manager drop its handlers when the fragment goes away.
        mHomeDialogManager.releaseHandlers()
    }

    private fun observeAccountLifecycle() {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                mAccountService?.registerObserver(this@HitchHomePageFragment)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                mAccountService?.unregisterObserver(this@HitchHomePageFragment)
            }
        })
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Dialog manager is told first, then the login state is checked on the main dispatcher.
        // Being logged out resets the tab manager.
        mHomeDialogManager.onPageResumed()
        lifecycleScope.launchWhenCreated {
            val isLoggedIn = withContext(Dispatchers.Main) { isLogin() }
            if (!isLoggedIn) {
                HomeTabManager.onLogout()
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        mHomeDialogManager.onPageHidden()
    }

    override fun onLoginSuccess() {
        val application = activity?.application
        // Only asks when the activity is attached and the phone-state permission is still missing.
        if (application != null && !AndPermission.hasPermissions(application, Manifest.permission.READ_PHONE_STATE)) {
            requestPhoneStatePermission()
        }
    }

    override fun onLoginFailure() {
    }

    override fun onLoginCancel() {
    }

    override fun onLogout() {
    }

    private fun afterHomePageLoad() {
        lifecycleScope.launchWhenCreated {

            // The service lookup runs on the IO dispatcher; the loop then resumes on the lifecycle
            // scope's dispatcher.
            val services = withContext(Dispatchers.IO) {
                ServiceRouter.getServices(HomePageLoadListener::class.java)
            }
            services?.forEach {
                // return@forEach skips only this listener when the activity is gone; the
                // ActionQueue below still runs.
                val activity = activity ?: return@forEach
                // Each listener runs as its own pool task, and its exceptions are caught, so one
                // failing listener does not stop the others. ActionQueue is submitted after these
                // tasks, without waiting for them to finish.
                HelloThreadPool.getLazyInstance().execute {
                    try {
                        it.afterHomePageLoad(activity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            HelloThreadPool.getLazyInstance().execute {
                ActionQueue().execute()
            }
        }
    }

    private fun requestPermissions() {
        lifecycleScope.launchWhenResumed {
            if (isLogin()) {
                requestPhoneAndLocationPermissions()
            } else {
                // Logged out: the privacy dialog appears only when fine location is not granted
                // and privacy has not been agreed. For example, granted location with no agreement
                // goes straight to requestLocationPermission.
                if (!AndPermission.hasPermissions(
                        requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) && !PrivacyUtils.isPrivacyAgreed(
                        requireContext()
                    )
                ) {
                    showLocationPrivacyView()
                } else {
                    requestLocationPermission()
                }
            }
        }
    }

    private fun requestPhoneAndLocationPermissions() {

        // Looked up once and captured by both callbacks below.
        val services = ServiceRouter.getServices(PermissionListener::class.java)
        
        mHomePermissionManager.request(
                "设备和位置权限使用说明", "收集您的地理位置，用于为您自动查询周边租车公司车辆，方便为你提供取还车服务",
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE),
                object : HomePermissionManager.PermissionCallback {
                    // Each denied permission is reported separately; the permission and message
                    // dialogs are then tried.
                    override fun onPermissionsDenied(permissionList: List<String>?) {
                        if (permissionList?.contains(Manifest.permission.READ_PHONE_STATE) == true) {
                            activity?.apply {
                                services?.forEach {
                                    it.onPhoneStatePermissionDenied(this)
                                }
                            }
                        }
                        if (permissionList?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                            activity?.apply {
                                services?.forEach {
                                    it.onLocationPermissionDenied(this)
                                }
                            }
                        }
                        mHomeDialogManager.tryShowPermissionDialog()
                        mHomeDialogManager.tryShowMsgDialog()
                    }

                    // A granted fine location sends location-allowed and a location check.
                    // Otherwise only the delayed check is scheduled. Unlike denial, only the
                    // permission dialog is tried here.
                    override fun onPermissionResult(permissionList: List<String>?, isForever: Boolean?) {
                        if (permissionList?.contains(Manifest.permission.READ_PHONE_STATE) == true) {
                            dispatchPhoneStateAllowed(services)
                        }
                        if (permissionList?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                            dispatchLocationAllowed(services, isForever == true)
                        } else {
                            mHomeDialogManager.scheduleLocationCheck()
                        }
                        mHomeDialogManager.tryShowPermissionDialog()
                    }

                })
    }

    private fun showLocationPrivacyView() {
        val sp = SharedPrefsHelper.getInstance(context, "platform_permission")
        val lastDialogTime = sp.getLong("platform_permission_guide_dialog",
                0L)
        // Throttle: 0 means no recorded showing. If getTestDuration were 86,400,000 and the guide
        // was last shown 3,600,000 ms ago, 3,600,000 is less than the duration, so the dialog is
        // skipped and the queued dialogs are tried instead.
        if (0L != lastDialogTime && mHomePermissionManager.getTestDuration() > System.currentTimeMillis() - lastDialogTime) {
            mHomeDialogManager.tryShowPermissionDialog()
            mHomeDialogManager.tryShowMsgDialog()
            return
        }
        val view = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.homepage_location_privacy_dialog, null)

        // System display width, not the window width. At 1080 px and density 3, 64 dp is 192 px,
        // so the dialog gets 888 px.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels

        val dialogBuilder = EasyBikeDialog.Builder(context)
                .setShowCloseButton(false)
                .setCustomView(view)

        val dialog = dialogBuilder.create()
        dialog?.setWidth((screenWidth - DensityUtils.dp2px(requireContext(), 64f)).toInt())
        // Not cancelable, so only the two buttons below close it.
        dialog?.setCancelable(false)
        dialog?.show()

        // Click handlers are bound on the inflated view after show; each one dismisses the dialog
        // before acting.
        view.findViewById<View>(R.id.agreement_tv).setOnClickListener {
            onAgreementClick(dialog, it)
        }
        view.findViewById<View>(R.id.sign_out_tv).setOnClickListener {
            onSignOutClick(dialog, it)
        }
    }

    /**
     * Declining treats both location permissions as denied, notifies listeners, then records them
     * through a fresh HomePermissionManager once the fragment is at least created.
     */
    private fun onSignOutClick(dialog: EasyBikeDialog?, it: View) {
        dismissDialog(dialog)
        handlePermissionResult(arrayListOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        ))
        lifecycleScope.launchWhenCreated {
            activity?.apply {
                HomePermissionManager(this).savePermissions(arrayListOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ))
            }

        }
    }

    private fun onAgreementClick(dialog: EasyBikeDialog?, it: View) {
        dismissDialog(dialog)
        // Agreement is stored before the request, so later logged-out checks in requestPermissions
        // go straight to requestLocationPermission.
        PrivacyUtils.setPrivacyAgreed(requireContext(), true)
        requestLocationPermission()
    }

    /**
     * Dismiss failures are printed and swallowed, so the click handler still carries on.
     */
    private fun dismissDialog(dialog: Dialog?) {
        if (dialog != null) {
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun requestLocationPermission() {

        mHomePermissionManager.request(
                "位置权限使用说明", "用于记录位置和轨迹，便于司乘双方查看行程路线",
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                object : HomePermissionManager.PermissionCallback {
                    override fun onPermissionsDenied(permissionList: List<String>?) {
                        handlePermissionResult(permissionList)
                    }

                    override fun onPermissionResult(permissionList: List<String>?, isForever: Boolean?) {
                        // This request never asks for phone state, so listeners get its current
                        // grant state instead.
                        run {
                            val services = ServiceRouter.getServices(PermissionListener::class.java)
                            activity?.apply {
                                services?.forEach {
                                    if (AndPermission.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
                                        it.onPhoneStatePermissionAllowed(this)
                                    } else {
                                        it.onPhoneStatePermissionDenied(this)
                                    }
                                }
                            }
                        }
                        // Same split as in the combined request: location-allowed on a
                        // fine-location grant, otherwise a scheduled check.
                        if (permissionList?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                            val services = ServiceRouter.getServices(PermissionListener::class.java)
                            dispatchLocationAllowed(services, isForever == true)
                        } else {
                            mHomeDialogManager.scheduleLocationCheck()
                        }
                        mHomeDialogManager.tryShowPermissionDialog()
                    }

                })
    }

    private fun requestPhoneStatePermission() {
        val services = ServiceRouter.getServices(PermissionListener::class.java)

        mHomePermissionManager.request(
                "设备权限使用说明", "用于识别设备，进行信息推送和安全保障等功能",
                arrayOf(Manifest.permission.READ_PHONE_STATE),
                object : HomePermissionManager.PermissionCallback {
                    // Denial of phone state has no follow-up here.
                    override fun onPermissionsDenied(permissionList: List<String>?) {

                    }

                    override fun onPermissionResult(permissionList: List<String>?, isForever: Boolean?) {
                        if (permissionList?.contains(Manifest.permission.READ_PHONE_STATE) == true) {
                            dispatchPhoneStateAllowed(services)
                        }
                    }

                })
    }


    /**
     * Phone state is reported from its current grant, while location-denied is sent only when fine
     * location is in the list. Both dialogs are tried even when no listeners are registered.
     */
    private fun handlePermissionResult(permissions: List<String>?) {
        val services = ServiceRouter.getServices(PermissionListener::class.java)
        services?.let {
            if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                activity?.also { context ->
                    services.forEach {
                        it.onPhoneStatePermissionAllowed(context)
                    }
                }
            } else {
                activity?.also { context ->
                    services.forEach {
                        it.onPhoneStatePermissionDenied(context)
                    }
                }
            }
            if (permissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                activity?.also { context ->
                    services.forEach {
                        it.onLocationPermissionDenied(context)
                    }
                }
            }
        }
        mHomeDialogManager.tryShowPermissionDialog()
        mHomeDialogManager.tryShowMsgDialog()
    }

    /**
     * 位置权限允许
     */
    private fun dispatchLocationAllowed(services: List<PermissionListener>?, isForever: Boolean = false) {
        // pendingCallback lives in the companion, so it outlives this fragment; it runs once on
        // the next location grant and is then cleared.
        pendingCallback.also { pendingCallback = null }?.invoke()
        // All listeners are told before the dialog manager checks location. A permanent grant
        // checks at once; any other grant schedules the check.
        activity ?.also { context ->
            services?.forEach {
                it.onLocationPermissionAllowed(context)
            }
        }
        if (isForever) {
            mHomeDialogManager.checkLocationPermission()
        } else {
            mHomeDialogManager.scheduleLocationCheck()
        }
    }

    private fun dispatchPhoneStateAllowed(services: List<PermissionListener>?) {
        activity?.also { context ->
            services?.forEach {
                it.onPhoneStatePermissionAllowed(context)
            }
        }
    }

    companion object {

        /**
         * Held statically, so it survives fragment recreation; a later setPendingCallback replaces
         * an earlier one that has not yet run.
         */
        private var pendingCallback: (() -> Unit)? = null

        fun setPendingCallback(callback: () -> Unit) {
            this.pendingCallback = callback
        }

    }
}
