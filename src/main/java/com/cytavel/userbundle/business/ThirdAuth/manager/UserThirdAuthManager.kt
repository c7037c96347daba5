/*
 * Runs a third-party authorization flow for one host activity: a caller picks a platform, the user
 * is put through the login step, then auth info is fetched from the server and the user is routed
 * according to the response. Each authorize call first registers a lifecycle callback, then stores
 * platform (and possibly redirectUrl) in fields, then goes startLoginActivity, setupLoginRx,
 * getAuthInfo. getAuthInfo shows and hides a loading dialog around the request. On success it
 * opens the returned web page. On code 450 an A/B result picks either a popup or a routed page,
 * and other failures go to the listener or a toast. When the host's class name contains
 * "HostSchemeActivity", UI uses the application context, the dialog is skipped, and the coroutine
 * scope is torn down in release instead of on destroy.
 */
package com.cytavel.userbundle.business.ThirdAuth.manager

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.Utils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.component.logger.Logger
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.ThirdAuth.listener.UserThirdAuthDetailListener
import com.cytavel.userbundle.business.ThirdAuth.listener.UserThirdAuthListener
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthInfoRequest
import com.cytavel.userbundle.business.ThirdAuth.model.entity.UserThirdAuthInfo
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import com.cytavel.userbundle.business.login.setupLoginRx
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils

import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.ThirdAuth.popup.UserThirdAuthPopup

import java.io.Serializable
import java.net.URLEncoder

import kotlinx.coroutines.launch

/**
 * Fields are overwritten by each authorize call, so overlapping flows on one instance share
 * platform and redirectUrl.
 */
class UserThirdAuthManager {

    /**
     * Created on first access; the destroy paths also reach it through the coroutine getter.
     */
    private val coroutineLazy = lazy {
        CoroutineSupport()
    }

    private val lifecycleLazy = lazy {
        UserBundleActivityLifecycleImpl()
    }
    /**
     * Built once in showLoading and reused across calls.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * Sent in the request and handed to the popup or page; a numeric platform such as 3 is stored
     * as "3".
     */
    private var platform: String = ""
    /**
     * Only authorizeWithParams sets this, and authorizeByPlatform leaves any earlier value in
     * place. When non-empty, it replaces the server's link in the 450 branch.
     */
    private var redirectUrl: String? = null

    private val coroutine: CoroutineSupport
        get() = coroutineLazy.value

    private val lifecycle: UserBundleActivityLifecycleImpl
        get() = lifecycleLazy.value

    /**
     * Its class name decides host-scheme mode throughout.
     */
    private var activity: Activity

    constructor(mActivity: Activity) {
        this.activity = mActivity
    }

    constructor(mActivity: FragmentActivity) {
        this.activity = mActivity
    }

    /**
     * With no listener, server failures surface only as a toast.
     */
    fun authorizeByPlatform(platform: Int) {
        authorizeByPlatform(platform, null)
    }

    fun authorizeByPlatform(platform: Int, listener: UserThirdAuthListener?) {
        // Registered before the flow starts so that destroying the host tears things down. In
        // host-scheme mode the scope is kept so the pending request can finish.
        lifecycle.bindActivity(activity, object : Utils.ActivityLifecycleCallbacks() {
            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                Logger.i("UserThirdAuthManager onDestroyed ActivityName = ${this@UserThirdAuthManager.activity.javaClass.canonicalName}")
                if (!isHostSchemeActivity()) {
                    coroutine.destroy()
                }
                Utils.getApp().unregisterActivityLifecycleCallbacks(lifecycle)
            }
        })

        Utils.getApp().registerActivityLifecycleCallbacks(lifecycle)

        // Set before the login step because getAuthInfo reads the field, not a parameter.
        this.platform = platform.toString()
        startLoginActivity(null, listener)
    }

    /**
     * A null map does nothing at all; the listener is never called.
     */
    fun authorizeWithParams(params: HashMap<String, Any?>?, listener: UserThirdAuthListener?) {

        params?.let {
            lifecycle.bindActivity(activity, object : Utils.ActivityLifecycleCallbacks() {
                override fun onActivityDestroyed(activity: Activity) {
                    super.onActivityDestroyed(activity)
                    Logger.i("UserThirdAuthManager onDestroyed ActivityName = ${this@UserThirdAuthManager.activity.javaClass.canonicalName}")
                    if (!isHostSchemeActivity()) {
                        coroutine.destroy()
                    }
                    Utils.getApp().unregisterActivityLifecycleCallbacks(lifecycle)
                }
            })

            Utils.getApp().registerActivityLifecycleCallbacks(lifecycle)

            // The safe cast treats a non-String value, such as the Int 3, the same as a missing
            // key, so it fails with "platform is null". The lifecycle callback registered above
            // stays in place on this path.
            val authPlatform = params.get("platform") as? String
            if (authPlatform == null) {
                listener?.let {
                    it.onFailure("platform is null")
                    if (it is UserThirdAuthDetailListener) {
                        it.onDetail(null, null)
                    }
                }
                return
            }
            this.platform = authPlatform
            // A non-String value becomes null, which clears any redirectUrl left by an earlier
            // call.
            this.redirectUrl = params.get("redirectUrl") as? String
            startLoginActivity(params, listener)
        }
    }

    /**
     * Suspends on the request inside the shared scope, then branches on success, code 450 or any
     * other failure.
     */
    private fun getAuthInfo(params: HashMap<String, Any?>?, listener: UserThirdAuthListener?) {
        showLoading()
        coroutine.launch {
            val userService = UserNetClient.createService(UserThirdAuthService::class.java)
            // Longitude and latitude come from the current location and are sent as strings.
            val request = UserThirdAuthInfoRequest(this@UserThirdAuthManager.platform, LocationManager.getInstance().getCurLatLng().longitude.toString(), LocationManager.getInstance().getCurLatLng().latitude.toString())

            val redirectUrl = params?.get("redirectUrl") as? String
            // URL-encoded for the request only; the later "redirectUrl" extra passes the raw
            // value.
            if (!redirectUrl.isNullOrEmpty()) {
                request.redirectUrl = URLEncoder.encode(redirectUrl, "UTF-8")
            }
            val response = userService.getUserThirdAuth(request).await() as HiResponse<UserThirdAuthInfo>

            // The dialog is dismissed before branching, so every outcome after a returned response
            // starts without it.
            hideLoading()
            if (response.isSuccess) {
                Logger.e("UserThirdAuthManager getAuth success ActivityName = " + activity.javaClass.canonicalName)
                // If a normal host is already destroyed, nothing is opened and no listener is
                // called.
                if (!isHostSchemeActivity() && UserUtils.isActivityDestroyed(activity)) {
                    Logger.e("UserThirdAuthManager getAuth success return")
                } else {
                    // The application context is used in host-scheme mode because the activity
                    // cannot be relied on there.
                    var activityContext: ContextWrapper = activity
                    if (isHostSchemeActivity()) {
                        activityContext = Utils.getApp()
                    }
                    response.data?.redirectUrl?.let {
                        WebStarter.with(activityContext).setUrl(it).start()
                    }

                    // onDetail(null, null) tells detail listeners the flow has ended; plain
                    // listeners get no success callback.
                    listener?.let {
                        if (it is UserThirdAuthDetailListener) {
                            it.onDetail(null, null)
                        }
                    }

                    release()
                }
            } else {
                if (response.code == authErrorCode) {
                    Logger.i("UserThirdAuthManager getAuth error ActivityName = " + activity.javaClass.canonicalName)
                    // A destroyed normal host ends the flow here, and release is not run.
                    if (!isHostSchemeActivity() && UserUtils.isActivityDestroyed(activity)) {
                        Logger.e("UserThirdAuthManager getAuth error return")
                        listener?.let {
                            if (it is UserThirdAuthDetailListener) {
                                it.onDetail(null, null)
                            }
                        }
                        return@launch
                    }
                    // The callback's versionID selects the popup variant; any other version routes
                    // to the auth page.
                    CytaVelAbTest.getInstance().requestAbTest("202401221501278204", "202401221501278324", {
                        if (it.versionID == "202401221501278338") {
                            if (!this@UserThirdAuthManager.redirectUrl.isNullOrEmpty()) {
                                response.data.redirectUrl = this@UserThirdAuthManager.redirectUrl
                            }
                            // The listener is passed into the popup instead of being called here.
                            UserThirdAuthPopup(activity, response.data, this@UserThirdAuthManager.platform, listener).showPopupWindow()
                        } else {
                            val authScopes = (response.data?.authScope ?: arrayListOf())
                            // A stored redirectUrl wins over protocolLink, and an empty string is
                            // used if both are absent.
                            val url = if (this@UserThirdAuthManager.redirectUrl.isNullOrEmpty()) {
                                response.data?.protocolLink ?: ""
                            } else {
                                this@UserThirdAuthManager.redirectUrl
                            }
                            val logo = response.data?.logo ?: ""
                            val thirdDesc = response.data?.thirdDesc ?: ""
                            var context: Context = activity
                            val helloLogo = response.data?.helloLogo ?: ""
                            val gotoUrl = params?.get("redirectUrl") as? String ?: ""
                            if (isHostSchemeActivity()) {
                                context = Utils.getApp()
                            }
                            // NEW_TASK is needed when starting from the application context;
                            // CLEAR_TOP reuses an existing auth page in the task.
                            HelloRouter.build(context, "/user/thirdAuth")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("authScope", authScopes as Serializable?)
                                .putExtra("protocolLink", url)
                                .putExtra("platform", this@UserThirdAuthManager.platform)
                                .putExtra("thirdIcon", logo)
                                .putExtra("helloIcon", helloLogo)
                                .putExtra("thirdName", thirdDesc)
                                .putExtra("redirectUrl", gotoUrl)
                                .start()
                            listener?.let {
                                if (it is UserThirdAuthDetailListener) {
                                    it.onDetail(null, null)
                                }
                            }
                        }
                    })

                } else {
                    // With no listener, the server message is toasted only while the activity is
                    // alive.
                    if (listener == null) {
                        if (!UserUtils.isActivityDestroyed(activity)) {
                            response.msg?.let {
                                HMUIToast.toast(activity, it)
                            }
                        }
                        // Returning here skips release, so the lifecycle callback stays registered
                        // until the activity is destroyed.
                        return@launch
                    }
                    listener.onFailure(response.msg)
                    if (listener is UserThirdAuthDetailListener) {
                        listener.onDetail(null, null)
                    }
                }
                // Runs once requestAbTest returns or after the listener is notified, unregistering
                // the callbacks.
                release()
            }
        }
    }

    /**
     * Skipped in host-scheme mode and for destroyed activities; any window exception is only
     * logged.
     */
    private fun showLoading() {
        try {
            if (isHostSchemeActivity() || UserUtils.isActivityDestroyed(activity)) {
                return
            }
            if (loadingDialog == null) {
                // The dialog can be dismissed with Back but not by touching outside it.
                loadingDialog = HMUILoadingDialog.Builder(activity).create().apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(true)
                }
            }
            if (loadingDialog?.isShowing == false) {
                loadingDialog?.show()
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthManager showLoading error :" + e.message)
        }

    }

    /**
     * A destroyed normal host fails fast and reports to both listener callbacks.
     */
    private fun startLoginActivity(params: HashMap<String, Any?>?, listener: UserThirdAuthListener?) {
        if (!isHostSchemeActivity() && UserUtils.isActivityDestroyed(activity)) {
            Logger.e("UserThirdAuthManager startLoginActivityreturn")
            listener?.let {
                it.onFailure("UserThirdAuthManager startLoginActivityreturn")
                if (it is UserThirdAuthDetailListener) {
                    it.onDetail(null, null)
                }
            }
            return
        }
        // getAuthInfo is passed as the block to setupLoginRx, so the request depends on that
        // helper invoking it.
        activity.setupLoginRx {
            getAuthInfo(params, listener)
        }
    }

    private fun hideLoading() {
        try {
            if (isHostSchemeActivity() || UserUtils.isActivityDestroyed(activity)) {
                return
            }
            // The isShowing check avoids dismissing a dialog that was never shown, as happens in
            // host-scheme mode.
            if (loadingDialog != null && loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthManager hideLoading error :" + e.message)
        }
    }

    /**
     * The scope is destroyed here only in host-scheme mode; otherwise the onActivityDestroyed
     * callback does it.
     */
    private fun release() {
        if (isHostSchemeActivity()) {
            coroutine.destroy()
        }
        Utils.getApp().unregisterActivityLifecycleCallbacks(lifecycle)
    }

    /**
     * This is a substring match on the canonical name. Anonymous or local classes have a null
     * canonical name and yield false.
     */
    private fun isHostSchemeActivity(): Boolean {
        return (activity.javaClass.canonicalName?.contains("HostSchemeActivity") == true)
    }

    companion object {
        // Response code that leads to the authorization page
        const val authErrorCode = 450
    }
}
