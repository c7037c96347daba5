/*
 * Registers the rental home screen's bottom tabs with the shared TabManager, and uses login state
 * plus a cached A/B result to decide whether an AI tab appears between the order and mine tabs.
 * registerTabBasicInfo adds each tab's title, icons, colours and index. registerPageTab then
 * attaches selection callbacks that switch fragments, send logged-out order taps to login, or open
 * the AI page instead of switching. Both entry points register a local login/logout receiver if
 * none is registered yet, and each broadcast schedules a delayed refreshTab on the main thread
 * that runs both passes again. cachedShowAITab holds the experiment decision and is refreshed from
 * AbTestManager at the start of each pass.
 */
package com.cytavel.rent.tabs

import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.FragmentUtils
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.gateway.GatewayConfig
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.middleware.tablibrary.core.TabManager
import com.cytavel.middleware.tablibrary.tabconfig.TabInfoDraft
import com.cytavel.middleware.tablibrary.tabconfig.TabRegisterData
import com.cytavel.middleware.tablibrary.register.TabRegisterCallback
import com.cytavel.rent.homepage.ai.AIFragment
import com.cytavel.rent.homepage.me.MeFragment
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.service.homepage.TabRegistrar
import com.mpaas.mriver.api.engine.MriverEngine
import com.sankuai.waimai.router.annotation.RouterProvider

/**
 * A singleton, so the receiver flag, the stored context and the cached experiment result are
 * shared by every caller in the process.
 */
object HomeTabRegistrar : TabRegistrar {
    // AI Tab 实验相关常量
    private const val AI_TAB_EXPERIMENT_ID = "202512111931185213"
    /**
     * Passed as the default version to AbTestManager; it differs from both show versions below, so
     * a result carrying it keeps the AI tab hidden.
     */
    private const val AI_TAB_DEFAULT_VERSION_ID = "202512111935116282"
    /**
     * Only these two versions make shouldShowAITabByVersionId return true; any other versionId
     * hides the tab.
     */
    private const val AI_TAB_SHOW_VERSION_ID_1 = "202512111932406145"
    private const val AI_TAB_SHOW_VERSION_ID_2 = "202512111932406664"

    // 缓存 Context 引用，在 unregister 时需要
    @Volatile
    private var applicationContext: Context? = null

    // 实验结果缓存
    @Volatile
    private var cachedShowAITab: Boolean = shouldShowAITabByVersionId("")

    // 登录/登出广播接收器
    @Volatile
    private var loginOrOutReceiver: LoginOrOutReceiver? = null

    // 标记是否已注册广播接收器
    @Volatile
    private var isReceiverRegistered = false

    /**
     * The experiment cache is refreshed before anything else so that shouldShowAITab below reads
     * the current value; tabs are found by tag, so the basic-info pass has to have added them
     * first.
     */
    override fun registerPageTab(context: Context?) {
        // 确保登录/登出监听器已注册（如果还没有注册）
        if (!isReceiverRegistered && context != null) {
            // A failed registration leaves isReceiverRegistered false, so the next pass tries
            // again.
            initLoginLogoutListener(context)
        }
        
        // 获取 AB 实验结果
        context?.let { ctx ->
            getAITabExperimentResult(ctx) { showAITab ->
                // 实验结果已更新，缓存会自动更新
                HbLogger.info("注册Tab", "实验结果已更新: $showAITab")
            }
        }
        
        // The two create calls differ only in the boolean; each result's fragmentClass and
        // arguments go straight into registerTab.
        val pageInfoBeanHomeTab = HomeTabPageFactory.create(context,false)
        registerTab(
            "RentHome",
            pageInfoBeanHomeTab.fragmentClass,
            pageInfoBeanHomeTab.arguments
        )
        val pageInfoBeanOrderTab = HomeTabPageFactory.create(context,true)
        registerTab(
            "RentOrder",
            pageInfoBeanOrderTab.fragmentClass,
            pageInfoBeanOrderTab.arguments
        )
        
        // 根据 AB 实验结果决定是否显示 AI Tab
        if (shouldShowAITab(context)) {
            HbLogger.info("注册Tab", "显示 AI Tab")
            // The AI tag still gets a callback, but its onUnselected opens an H5 page instead of
            // switching fragments.
            registerTab(
                "AI",
                AIFragment::class.java
            )
        }

        // RentMine gets its callback whether or not AI is shown; only its basic-info index changes
        // between 2 and 3.
        registerTab(
            "RentMine",
            MeFragment::class.java
        )
    }

    /**
     * Lets the router resolve TabRegistrar to this single object instead of creating a new
     * registrar.
     */
    @JvmStatic
    @RouterProvider
    fun provider(): HomeTabRegistrar {
        return this
    }

    /**
     * Adds each tab with a sequential index: home is 0 and order is 1, then either AI 2 and mine
     * 3, or mine 2.
     */
    override fun registerTabBasicInfo(context: Context?) {
        // 确保登录/登出监听器已注册（如果还没有注册）
        if (!isReceiverRegistered && context != null) {
            initLoginLogoutListener(context)
        }
        
        // 获取 AB 实验结果
        context?.let { ctx ->
            getAITabExperimentResult(ctx) { showAITab ->
                HbLogger.info("注册Tab基础信息", "实验结果已更新: $showAITab")
            }
        }
        
        registerTabBasicInfo(
            "首页",
            R.drawable.homepage_tab_unselected_main,
            R.drawable.homepage_tab_selected_main,
            0,
            "RentHome"
        )
        registerTabBasicInfo(
            "订单",
            R.drawable.homepage_tab_unselected_order,
            R.drawable.homepage_tab_selected_order,
            1,
            "RentOrder"
        )
        
        // 根据 AB 实验结果决定是否显示 AI Tab
        if (shouldShowAITab(context)) {
            // With AI shown, the exposure event is reported every time this branch runs, which
            // includes every refresh after login.
            registerTabBasicInfo(
                "AI咨询",
                R.drawable.homepage_tab_unselected_ai,
                R.drawable.homepage_tab_selected_ai,
                2,
                "AI"
            )
            // AI Tab 展示时上报曝光埋点
            trackAITabExposure(context)
            registerTabBasicInfo(
                "我的",
                R.drawable.homepage_tab_unselected_me,
                R.drawable.homepage_tab_selected_me,
                3,
                "RentMine"
            )
        } else {
            // Without the AI tab, mine takes index 2 so the indices stay contiguous.
            registerTabBasicInfo(
                "我的",
                R.drawable.homepage_tab_unselected_me,
                R.drawable.homepage_tab_selected_me,
                2,
                "RentMine"
            )
        }
    }

    /**
     * Installs a callback on the tab already added under tag; when arguments are given, each
     * switch passes a copy, so the registered Bundle is never handed to a fragment.
     */
    private fun registerTab(tag: String, fragment: Class<out Fragment>, arguments: Bundle? = null) {
        HbLogger.info("注册Tab", "tag: $tag, fragment: ${fragment.canonicalName}")
        
        // getTabRegister may return null for a tag that was never added, in which case no callback
        // is set.
        TabManager.getInstance().getTabRegister(tag)?.setCallback(object : TabRegisterCallback {
            // On FragmentActivity hosts, adds the fragment by its canonical name, then returns the
            // tag's checked draft for the selected style.
            override fun onSelected(context: Context, index: Int): TabInfoDraft {
                //前往展示另外一个fragment
                if (context is FragmentActivity) {
                    FragmentUtils.addFragment(context.supportFragmentManager, fragment.canonicalName)
                }
                //这里一定要返回 提供给底层选中按钮样式
                return TabManager.getInstance().getTabRegister(tag).data.checkedTab
            }

            // Returns null wherever no fragment switch happened, and returns the unchecked draft
            // after a switch; the login check runs before the AI branch and the switch.
            override fun onUnselected(context: Context, index: Int): TabInfoDraft? {
                // 校验登录状态
                val token = UserDbHelper.getInstance()?.getCacheRecord()?.token
                // On these tags a null or empty token opens the login route and returns before any
                // fragment work.
                if (tag == "Customer" || tag == "RentOrder") {
                    if (token.isNullOrEmpty()) {
                        // 未登录，点击“客服”或“订单”Tab 时，直接拉起登录页，不再切换到对应 Fragment
                        ServiceRouter.navigate(context, "/user/login")
                        return null
                    }
                }

                // AI Tab 点击处理
                if (tag == "AI") {
                    // 点击上报埋点
                    trackAITabClick(context)
                    // 使用 BiFrost 打开 AI Tab 的 H5 页面
                    val aiUrl = buildAIUrl()
                    // The URL carries the current token, so it is rebuilt on every tap rather than
                    // cached.
                    BiFrostServiceManager.getBiFrostService().startHelloH5Url(context, aiUrl)
                    // 不切换 Tab，直接返回 null
                    return null
                }

                // Default uri for every tag except RentOrder, which gets the order list page key
                // below; it is used only when no arguments were registered.
                var uri = Uri.parse("rentapp://rentapp.example?pageKey=LEGO_RENT_HOME_PAGE")

                if (tag == "RentOrder") {
                    uri = Uri.parse("rentapp://rentapp.example?pageKey=LEGO_RENT_ORDER_LIST")
                }

                // 为每次调用创建新的 Bundle
                val newArguments = arguments?.let { Bundle(it) } ?: Bundle().apply {
                    // When arguments exist they are copied and uriData is not added. For example,
                    // RentMine has no arguments, so it receives a fresh Bundle holding the home
                    // page key uri.
                    putParcelable("uriData", uri)
                }

                if (context is FragmentActivity) {
                    // Contexts that are not FragmentActivity skip the switch but still return the
                    // unchecked draft.
                    FragmentUtils.switchTab(
                        context,
                        context.supportFragmentManager, index, fragment, "", newArguments, false
                    )
                }
                return TabManager.getInstance().getTabRegister(tag).data.uncheckedTab
            }
        })
    }

    /**
     * Builds one TabRegisterData with a checked and an unchecked TabInfoDraft. On each draft,
     * count carries the text colour, checkedPicUrl the title and index the drawable id, and
     * position is 10 for both.
     */
    private fun registerTabBasicInfo(
        title: String,
        unSelectResId: Int,
        selectResId: Int,
        index: Int,
        tag: String
    ) {
        TabManager.getInstance().addTab(TabRegisterData().apply {
            this.index = index
            this.tag = tag
            checked = TabInfoDraft().apply {
                // Color.parseColor turns the hex string into an ARGB int; the colour and the icon
                // are the only differences from the unchecked draft.
                count = Color.parseColor("#0098FF")
                checkedPicUrl = title
                position = 10
                this.index = selectResId
            }

            unchecked = TabInfoDraft().apply {
                count = Color.parseColor("#5A6066")
                checkedPicUrl = title
                position = 10
                this.index = unSelectResId
            }
        })
    }

    /**
     * 判断是否应该显示 AI Tab
     * 1. 未登录用户：不展示 AI Tab
     * 2. 已登录用户：根据 AB 实验结果决定是否展示
     * 
     * @param context 上下文
     * @return true 表示应该展示 AI Tab，false 表示不展示
     */
    private fun shouldShowAITab(context: Context?): Boolean {
        // Login gates the experiment: with no token the AI tab is hidden whatever cachedShowAITab
        // holds. Otherwise the cached value is read, not AbTestManager, so callers refresh it
        // first.
        val token = UserDbHelper.getInstance()?.getCacheRecord()?.token
        // 未登录用户不展示 AI Tab
        if (token.isNullOrEmpty()) {
            HbLogger.info("AI Tab", "用户未登录，不展示 AI Tab")
            return false
        }
        
        // 使用缓存的实验结果
        val showAITab = cachedShowAITab
        HbLogger.info("AI Tab", "用户已登录，实验结果: $showAITab")
        return showAITab
    }
    
    /**
     * 获取 AI Tab 的 AB 实验结果
     * 此方法会刷新缓存的实验结果
     * 
     * @param context 上下文
     * @param callback 回调函数，返回实验结果
     */
    private fun getAITabExperimentResult(
        context: Context?,
        callback: (Boolean) -> Unit
    ) {
        // Without a context the previous cached value is passed to the callback unchanged.
        if (context == null) {
            HbLogger.warn("AI Tab", "Context 为空，无法获取实验结果")
            callback(cachedShowAITab)
            return
        }
        
        // 从 AB 实验缓存读取结果
        val abTestCache = AbTestManager.getInstance().getAbTestResult(
            context,
            AI_TAB_EXPERIMENT_ID,
            AI_TAB_DEFAULT_VERSION_ID,
            null,
            null
        )
        // A null result yields a versionId equal to neither show version, so the cache becomes
        // false.
        val versionId = abTestCache?.versionID ?: ""
        HbLogger.info("AI Tab", "从缓存获取实验结果，versionId: $versionId")
        
        // 更新缓存并返回结果
        cachedShowAITab = shouldShowAITabByVersionId(versionId)
        // The callback runs synchronously after the cache write, so shouldShowAITab already sees
        // the new value when the callback returns.
        callback(cachedShowAITab)
    }
    
    /**
     * 根据 versionId 判断是否应该显示 AI Tab
     * 
     * @param versionId 实验 versionId
     * @return true 表示应该展示 AI Tab
     */
    private fun shouldShowAITabByVersionId(versionId: String): Boolean {
        // 只有特定的 versionId 才显示 AI Tab
        return versionId == AI_TAB_SHOW_VERSION_ID_1 || versionId == AI_TAB_SHOW_VERSION_ID_2
    }
    
    /**
     * 构建 AI Tab 的 H5 地址
     * 格式：${env}/latest/pr_index_robot.html#/robot?entryType=HOMEPAGE&token=${token}
     * 
     * @return AI Tab 的 H5 地址
     */
    private fun buildAIUrl(): String {
        // 获取 token
        val token = UserDbHelper.getInstance().getCacheRecord()?.token ?: ""
        
        // 根据环境构建地址
        val baseUrl = if ("pro" != GatewayConfig.getInstance().env) {
            "https://m.rentcar.example/AppRentCarH5/${GatewayConfig.getInstance().env}"
        } else {
            "https://m.rentcar.example/AppRentCarH5"
        }
        
        // 构建完整 URL
        return "$baseUrl/latest/pr_index_robot.html#/robot?entryType=HOMEPAGE&token=$token"
    }

    /**
     * 设置小程序容器的 UserAgent 后缀
     * 
     * @param context 上下文
     */
    private fun initUA(context: Context?) {
        // Starts empty, so a Throwable before the assignment leaves only the fixed prefix in the
        // final user agent.
        var userAgent = ""
        try {
            val gatewayConfig = GatewayConfig.getInstance()
            val version = AppInfoUtils.getVersionName(context)
            // A null GatewayConfig leaves out the app, version and env part entirely.
            userAgent = if (gatewayConfig == null) {
                ""
            } else {
                "; app=rentapp; version=$version; env=${gatewayConfig.env}"
            }
            val preferences = context?.getSharedPreferences("CytaVel", Context.MODE_PRIVATE)
            val sysTag = preferences?.getString("__sysTag", "")
            // systemTag is appended only when the stored value is non-empty; a null context gives
            // null preferences and skips it.
            if (!TextUtils.isEmpty(sysTag)) {
                userAgent = "$userAgent; systemTag=$sysTag"
            }
        } catch (e: Throwable) {
        }
        // Always set, even after a caught Throwable, with whatever the try block managed to build
        // appended to the fixed prefix.
        MriverEngine.setUserAgent("; AlipayClient; MiniProgram$userAgent")
    }
    
    /**
     * 上报 AI Tab 点击埋点
     * 
     * @param context 上下文
     */
    private fun trackAITabClick(context: Context) {
        // Exceptions are logged and not rethrown, so a reporting failure does not stop the AI page
        // from opening.
        try {
            // 使用 ClickButtonEvent 上报点击事件
            val clickEvent = ClickButtonEvent(
                "rentCars",
                "rentCars_AI_robot_homepage",
                "rentCars_mp_entry"
            )
            clickEvent.putBusinessInfo("queryType", "rentcar_home")
            HiUbtManager.getInstance().trackEvent(clickEvent)
            HbLogger.info("AI Tab", "AI Tab 点击埋点已上报")
        } catch (e: Exception) {
            HbLogger.info("AI Tab", "AI Tab 点击埋点上报失败", e)
        }
    }
    
    /**
     * 上报 AI Tab 曝光埋点
     * 
     * @param context 上下文
     */
    private fun trackAITabExposure(context: Context?) {
        // Reuses the click event's identifiers; exceptions are only logged, so
        // registerTabBasicInfo goes on to add the mine tab.
        try {
            // 使用 ExposeEvent 上报曝光事件
            val exposeEvent = ExposeEvent(
                "rentCars",
                "rentCars_AI_robot_homepage",
                "rentCars_mp_entry",
                "rentCars_mp_entry",
                1
            )
            exposeEvent.putBusinessInfo("queryType", "rentcar_home")
            HiUbtManager.getInstance().trackEvent(exposeEvent)
            HbLogger.info("AI Tab", "AI Tab 曝光埋点已上报")
        } catch (e: Exception) {
            HbLogger.info("AI Tab", "AI Tab 曝光埋点上报失败", e)
        }
    }

    /**
     * 初始化登录/登出监听器
     * 在注册 Tab 之前调用，确保能监听到登录/登出事件
     * 
     * @param context 上下文
     */
    fun initLoginLogoutListener(context: Context?) {
        // Every call with a context overwrites applicationContext, even when the receiver is
        // already registered, so unregistering uses the latest one.
        if (context == null) {
            HbLogger.warn("AI Tab", "Context 为空，无法注册登录/登出监听器")
            return
        }
        
        // 保存 ApplicationContext，用于在内部类中使用
        val appContext = context.applicationContext
        applicationContext = appContext
        
        // 如果已经注册过，直接跳过
        if (isReceiverRegistered) {
            HbLogger.info("AI Tab", "登录/登出监听器已注册，跳过")
            return
        }
        
        // 创建广播接收器
        if (loginOrOutReceiver == null) {
            // The receiver and its listener are built once and kept across unregister and register
            // cycles.
            loginOrOutReceiver = LoginOrOutReceiver()
            // 设置监听器
            loginOrOutReceiver?.setListener(object : LoginOrOutReceiver.LoginStatusListener {
                override fun onLoginSuccess() {
                    // 登录成功，等待0.3秒后再获取AB实验结果并刷新 Tab
                    HbLogger.info("AI Tab", "收到登录成功广播")
                    // The listener captures appContext from when it was created, so later
                    // refreshes use that context.
                    HomeTabRegistrar.onLoginSuccess(appContext)
                }
                
                override fun onLogoutSuccess() {
                    // 退出登录，AI Tab 不展示，等待0.3秒后刷新 Tab
                    HbLogger.info("AI Tab", "收到退出登录广播")
                    HomeTabRegistrar.onLogout(appContext)
                }
            })
        }
        
        // 注册广播接收器
        try {
            // Registered through LocalBroadcastManager, so only in-process broadcasts of these two
            // actions reach the receiver.
            val intentFilter = IntentFilter().apply {
                addAction("com.cytavel.login.action")
                addAction("com.cytavel.logout.action")
            }
            LocalBroadcastManager.getInstance(appContext).registerReceiver(
                loginOrOutReceiver!!,
                intentFilter
            )
            // Set only after registerReceiver returns, so an exception leaves the flag false and a
            // later call tries again.
            isReceiverRegistered = true
            HbLogger.info("AI Tab", "登录/登出监听器注册成功")
        } catch (e: Exception) {
            HbLogger.info("AI Tab", "注册登录/登出监听器失败", e)
        }
    }
    
    /**
     * 处理登录成功事件
     * 登录成功后，等待0.3秒再获取AB实验结果并刷新 Tab
     * 
     * @param context 上下文
     */
    fun onLoginSuccess(context: Context?) {
        HbLogger.info("AI Tab", "登录成功，0.3秒后刷新实验结果并刷新 Tab")
        
        if (context == null) {
            HbLogger.warn("AI Tab", "Context 为空，无法刷新实验结果")
            return
        }
        
        // 等待0.3秒后再获取AB实验结果
        val handler = Handler(Looper.getMainLooper())
        // After 300 ms on the main looper, the experiment cache is refreshed first, then
        // refreshTab adds every tab again with the new result.
        handler.postDelayed({
            // 重新获取实验结果（会自动更新缓存）
            getAITabExperimentResult(context) { showAITab ->
                HbLogger.info("AI Tab", "登录后实验结果: $showAITab")
                // refreshTab 内部会重新注册所有 Tab
                refreshTab(context)
            }
        }, 300) // 0.3秒延迟
    }
    
    /**
     * 处理退出登录事件
     * 退出登录后，AI Tab 不展示，等待0.3秒后刷新 Tab
     * 
     * @param context 上下文
     */
    fun onLogout(context: Context?) {
        HbLogger.info("AI Tab", "退出登录，0.3秒后刷新 Tab，不展示 AI Tab")
        
        if (context == null) {
            HbLogger.warn("AI Tab", "Context 为空，无法刷新 Tab")
            return
        }
        
        // 等待0.3秒后刷新 Tab
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            // No experiment refresh is needed here, because once the cached token is empty
            // shouldShowAITab returns false.
            refreshTab(context)
        }, 300) // 0.3秒延迟
    }
    
    /**
     * 预加载 AI Tab 实验结果
     * 
     * @param context 上下文
     */
    fun preloadAITabExperiment(context: Context?) {
        if (context == null) {
            HbLogger.warn("AI Tab", "Context 为空，无法预加载实验结果")
            return
        }
        // Only warms cachedShowAITab; tabs are not registered again, so the value takes effect on
        // the next registration pass.
        getAITabExperimentResult(context) { showAITab ->
            HbLogger.info("AI Tab 实验", "预加载结果: $showAITab")
        }
    }
    
    /**
     * 刷新 Tab（登录或登出后调用）
     * 重新注册所有 Tab，应用新的实验结果
     * 
     * @param context 上下文
     */
    fun refreshTab(context: Context?) {
        // The token is read here only for the log line; shouldShowAITab reads it again.
        val token = UserDbHelper.getInstance()?.getCacheRecord()?.token
        HbLogger.info("AI Tab", "刷新 Tab，当前登录状态: ${!token.isNullOrEmpty()}, 实验结果: $cachedShowAITab")
        
        // 重新注册所有 Tab（根据最新的实验结果决定是否显示 AI Tab）
        registerTabBasicInfo(context)
        // Must follow registerTabBasicInfo, because callbacks are attached by looking up tags that
        // the first call added.
        registerPageTab(context)
    }
    
    /**
     * 取消注册登录/登出监听器
     */
    fun unregisterLoginLogoutListener() {
        // Copies the volatile fields into locals so the null checks and the unregister call use
        // the same values.
        val context = applicationContext
        val receiver = loginOrOutReceiver
        if (context != null && receiver != null && isReceiverRegistered) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
                // The receiver object is kept, so initLoginLogoutListener can register it again
                // without rebuilding the listener.
                isReceiverRegistered = false
                HbLogger.info("AI Tab", "登录/登出监听器已取消注册")
            } catch (e: Exception) {
                HbLogger.info("AI Tab", "取消注册登录/登出监听器失败", e)
            }
        }
    }
}
