/*
 * Lego-driven order page that builds its module request from the page URI plus fixed client, user
 * and location parameters. It reloads from the network when login succeeds, through two routes:
 * the account service observer callback and a local login broadcast receiver. The observer is
 * registered and unregistered by a lifecycle observer. The receiver is registered in onViewCreated
 * and unregistered in onDestroy. After the fragment first resumes, it waits for the main thread to
 * go idle, then notifies every HomePageLoadListener and runs an ActionQueue on the shared thread
 * pool.
 */
package com.cytavel.rent.homepage.order

import android.Manifest
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.actionqueue.core.ActionQueue
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.extension.view.util.ViewUtils
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.BaseEngineListener
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.LegoBuilders
import com.cytavel.library.lego.service.page.LegoFragment
import com.cytavel.library.lego.util.getAllQueryParams
import com.cytavel.library.lego.util.getQueryParam
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener
import com.cytavel.routerprotocol.service.homepage.HomepageLoadCallback
import com.cytavel.thread.pool.HelloThreadPool
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OrderLegoFragment : LegoFragment(), AccountService.LoginObserver {

    override fun onLoginSuccess() {
        activity?.application?.let {
            // The reload happens only when READ_PHONE_STATE is not granted; with the permission
            // held, this callback does nothing.
            if (!AndPermission.hasPermissions(it, Manifest.permission.READ_PHONE_STATE))
                lego?.loadFromNetwork(true)
        }
    }

    override fun onLoginFailure() {

    }

    override fun onLoginCancel() {

    }

    override fun onLogout() {

    }

    private val accountService by lazy {
        ServiceRouter.getService(AccountService::class.java)
    }

    override fun createLego(legoRecyclerView: LegoRecyclerView): Lego {
        // The fixed keys below are set after the URI parameters are copied, so they overwrite any
        // URI parameter with the same name.
        val queryParams: MutableMap<String, String> = uri.getAllQueryParams()

        queryParams["clientSystemCode"] = "10"
        queryParams["syncId"] = UserDbHelper.getInstance().user.syncId
        queryParams["longitude"] = LocationManager2.getInstance().lastLatLng.longitude.toString()
        queryParams["latitude"] = LocationManager2.getInstance().lastLatLng.latitude.toString()
        queryParams["adSource"] = "rentCarApp"
        queryParams["clientSource"] = "200"
        queryParams["key"] = "syncSearchDataFromiOS"
        queryParams["systemCode"] = "Hr2"


        return LegoBuilders.Builder(legoRecyclerView, this)
            .setPageKey(uri.getQueryParam("pageKey"))
            .setListener(initRefreshLayout())
            .setParams(queryParams)
            .setExtras(queryParams as? HashMap<String, Any>)
            .build()
    }

    private fun initRefreshLayout(): BaseEngineListener {
        return object : BaseEngineListener() {

            override fun onEvent(code: Int, message: String?) {
                // Everything here, including the code 103 login redirect, is skipped when
                // refreshLayout is null.
                refreshLayout?.apply {
                    ViewUtils.show(this)
                    finishRefresh()

                    // 103: the user has to log in
                    if (code == 103){
                        ServiceRouter.navigate(context, "/user/login")
                    }
                }
            }

            override fun onModulesUnloaded(
                list: List<ModuleEntity>?,
                legoDataSource: LegoDataSource
            ) {
            }

            /**
             * When the engine is destroyed, the refresh layout is hidden and any running refresh
             * is stopped.
             */
            override fun onDestroy() {
                refreshLayout?.apply {
                    ViewUtils.hide(this)
                    finishRefresh()
                }
            }
        }
    }

    /**
     * This receiver is set in onViewCreated and cleared in onDestroy.
     */
    @Volatile
    private var loginReceiver: LoginOrOutReceiver? = null

    private fun createListener() {
        // addObserver catches the observer up to the current lifecycle state, so its onCreate
        // still fires even though it is added from inside Fragment.onCreate.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                accountService?.registerObserver(this@OrderLegoFragment)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                accountService?.unregisterObserver(this@OrderLegoFragment)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createListener()

        // Each launchWhenResumed block runs once, the first time the fragment reaches the resumed
        // state.
        lifecycleScope.launchWhenResumed {
            ServiceRouter.getService(HomepageLoadCallback::class.java)?.addQueue {
            }
        }

        lifecycleScope.launchWhenResumed {
            // MessageQueue can only be read from Looper.getQueue on API 23 and up, so older
            // versions post to the main handler instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Looper.getMainLooper().queue.addIdleHandler {
                    initPlaceholder()

                    // Returning false removes the idle handler, so it runs only once.
                    false
                }
            } else {
                val mainLooper = Handler(Looper.getMainLooper())
                mainLooper.post {
                    initPlaceholder()
                }
            }
        }
    }

    private fun initPlaceholder() {
        lifecycleScope.launchWhenCreated {
            // The service lookup runs on the IO dispatcher; the loop then continues on the
            // coroutine's main context.
            withContext(Dispatchers.IO) {
                ServiceRouter.getServices(HomePageLoadListener::class.java)
            }?.forEach { listener ->
                val act = activity ?: return@forEach
                HelloThreadPool.getLazyInstance().execute {
                    try {
                        listener.afterHomePageLoad(act)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // This is submitted after the listener tasks, but nothing waits for those tasks to
            // finish.
            HelloThreadPool.getLazyInstance().execute { ActionQueue().execute() }
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
    }

    override fun onDestroy() {
        // If the context is already gone, the receiver is not unregistered, but the reference is
        // still dropped below.
        loginReceiver?.let { receiver ->
            context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        }
        loginReceiver = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val account = ServiceRouter.getService(AccountService::class.java)

        // Navigation happens only when the account service exists and reports logged out; a
        // missing service causes no redirect.
        if (account?.isLogin() == false)
            ServiceRouter.navigate(context,"/user/login")

        // The null check stops a second registration when the view is recreated while this
        // fragment instance still holds its receiver.
        if (loginReceiver == null) {
            loginReceiver = LoginOrOutReceiver()
            loginReceiver?.setListener(object : LoginOrOutReceiver.LoginStatusListener {
                override fun onLoginSuccess() {
                    lego?.loadFromNetwork(true)

                }

                override fun onLogoutSuccess() {

                }
            })
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.cytavel.login.action")
            intentFilter.addAction("com.cytavel.logout.action")
            // Both actions go to the same receiver, but only a login reloads the page; a logout
            // does nothing.
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(loginReceiver!!, intentFilter)
        }
    }
}
