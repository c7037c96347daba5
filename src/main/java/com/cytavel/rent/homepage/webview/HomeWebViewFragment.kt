/*
 * Hosts a web page, opened through the BiFrost service, inside the fragment's root FrameLayout and
 * keeps it in step with login state and location. onViewCreated checks login off the main thread,
 * initialises the service if it is not ready, and opens the page. initWeb then puts the delegate's
 * view into the root. The delegate is shared by back handling, activity results, reload and
 * teardown. Reloads come from login and logout broadcasts, from a changed login state on show or
 * hide, and from a successful location fix.
 */
package com.cytavel.rent.homepage.webview

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.Utils
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.mapbundle.LocationCallback
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.rent.homepage.HitchHomePageFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

abstract class HomeWebViewFragment : BaseFragment(), LoginOrOutReceiver.LoginStatusListener {

    /**
     * Set in onDestroy so that a delegate delivered late by the async open is destroyed rather
     * than attached.
     */
    private var destroyed = false
    private var contentLayout: FrameLayout? = null
    private var webViewDelegate: IBifrostWebViewDelegate? = null
    private var reloadJob: Job? = null
    /**
     * Login state from the last check. While it is still null, any checkReload result differs from
     * it and triggers a reload.
     */
    private var loginState: Boolean? = null
    /**
     * Resolved once and cached. A failure in Utils.getApp yields null, so getApp callers skip
     * their work instead of throwing.
     */
    private val applicationLazy = lazy {
        try {
            Utils.getApp()
        } catch (e: Exception) {
            null
        }
    }
    /**
     * Starts disabled and is enabled only while the fragment is shown. When the page cannot go
     * back, it disables itself around activity.onBackPressed so the dispatcher passes the event on
     * instead of calling this callback again, then re-enables.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            Log.d("onBackPressed", "HomeWebViewFragment addBackPressListener handleOnBackPressed")
            try {
                if (webViewDelegate == null) {
                    isEnabled = false
                    activity?.onBackPressed()
                    isEnabled = true
                } else if (webViewDelegate?.canGoBack() != true) {
                    isEnabled = false
                    activity?.onBackPressed()
                    isEnabled = true
                } else {
                    webViewDelegate?.goBack()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getContentViewId(): Int = 0

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Before initWeb has stored a delegate, results only reach the superclass.
        webViewDelegate?.handleOnActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // The receiver reports to this fragment as its listener. Any failure here is
            // swallowed, so super.onCreate still runs.
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
                loginReceiver,
                IntentFilter("com.cytavel.login.action").apply {
                    addAction("com.cytavel.logout.action")
                })
            // Passing this fragment as lifecycle owner removes the callback from the dispatcher
            // when the fragment is destroyed.
            activity?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
        } catch (e: Exception) {
        }
        super.onCreate(savedInstanceState)
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        webViewDelegate?.onDestory()
        webViewDelegate = null
        try {
            // LocalBroadcastManager keeps one instance per application context, so this
            // unregisters from the same manager that requireContext() registered with.
            getApp()?.let {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(loginReceiver)
            }
        } catch (e: Exception) {
        }
    }

    @CallSuper
    override fun onFragmentHide() {
        super.onFragmentHide()
        activity?.let {
            HLMessagePusher.getInstance().unregisterReceiver(it)
        }
        // Stops intercepting back while hidden, so another screen's handling applies.
        backPressedCallback.isEnabled = false
        // Show and hide both recheck login, so a change made elsewhere reloads the page.
        checkReload()
    }

    @CallSuper
    override fun onFragmentShow() {
        super.onFragmentShow()
        backPressedCallback.isEnabled = true
        checkReload()
    }

    override fun onLoginSuccess() {
        reload()
    }

    override fun onLogoutSuccess() {
        reload()
    }

    abstract fun getUrl(): String

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentLayout = view as? FrameLayout
        val service = BiFrostServiceManager.getBiFrostService()
        contentLayout?.let {
            // Only runs when the root view is a FrameLayout. Otherwise no page is opened.
            lifecycleScope.launchWhenCreated {
                showLoading()
                // Stored so that later checkReload calls reload only on a real change.
                loginState = withContext(Dispatchers.IO) {
                    isLogin()
                }
                activity?.let {
                    // If the service is not ready, init is started only when it has not begun
                    // already. The page then opens from the init callback on the UI thread,
                    // whatever the success flag says.
                    if (!service.getInitStatus()) {
                        if (!service.hasInit()) {
                            BiFrostServiceManager.getBiFrostService().initMPaaS(it.application)
                        }
                        BiFrostServiceManager.getBiFrostService()
                            .addInitCallback(object : IBifrostInitCallback {
                                override fun initFinish(success: Boolean, message: String) {
                                    activity?.let {
                                        it.runOnUiThread {
                                            openH5()
                                        }
                                    }
                                }
                            })


                    } else {
                        openH5()
                    }
                }
            }
        }
        // Each location success reloads the page. Failures are ignored.
        HitchHomePageFragment.setPendingCallback {
            LocationManager2.getInstance().startLocation(context, object : LocationCallback {
                override fun onLocationSuccess(location: AMapLocation?) {
                    reload()
                }

                override fun onLocationFail(errorCode: Int, errorMessage: String?) {
                }

            })
        }
    }

    /**
     * Receives the delegate from openH5Async.
     */
    private fun initWeb(c: IBifrostWebViewDelegate) {
        if (destroyed) {
            c.onDestory()
            return
        }
        webViewDelegate = c
        // Ensures HitchHomePageFragment is attached to the activity before the page is shown.
        addHitchHomePage()
        lifecycleScope.launchWhenCreated {
            hideLoading()
            contentLayout?.let {
                // Clears anything already in the root. A blank full-size View goes in first, then
                // the page view fills the root above it.
                it.removeAllViews()
                it.addView(View(it.context), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                c.contentView?.let { view ->
                    it.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                }
            }
        }
    }

    private fun getApp(): Application? = applicationLazy.value

    private val loginReceiver by lazy {
        LoginOrOutReceiver().apply {
            setListener(this@HomeWebViewFragment)
        }
    }

    private fun addHitchHomePage() {
        activity?.let {
            val sfm = it.supportFragmentManager
            HitchHomePageFragment::class.java.let { c ->
                val tag = c.simpleName
                // Looked up by simple class name. commitNow adds it synchronously, so a later call
                // finds it and adds no duplicate.
                var fragment = sfm.findFragmentByTag(tag)
                if (fragment == null) {
                    sfm.beginTransaction().add(c, null, tag).commitNow()
                }
            }
        }
    }

    private fun openH5() {
        // Opens getUrl() asynchronously and hands the resulting delegate to initWeb. The last
        // lambda does nothing.
        BiFrostServiceManager.getBiFrostService()
            .openH5Async(requireActivity(), getUrl(), null, null, this::initWeb) {
            }
    }

    // Reloads the page when the login state differs from the last known one.
    private fun checkReload() {
        lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.IO) {
                isLogin()
            }.let {
                if (loginState != it) {
                    loginState = it
                    reload()
                }
            }
        }
    }

    private fun reload() {
        Log.e("Nebula", "HomeWebViewFragment reload")
        // Cancelling the pending job collapses repeated triggers into one reload.
        // launchWhenResumed defers it until the fragment is resumed. If no delegate exists yet,
        // nothing reloads.
        reloadJob?.cancel()
        reloadJob = null
        reloadJob = lifecycleScope.launchWhenResumed {
            webViewDelegate?.reload()
        }
    }
}
