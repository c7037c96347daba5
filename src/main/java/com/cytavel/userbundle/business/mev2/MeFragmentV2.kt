/*
 * Drives a profile page built on the Lego card engine. initView finds the views and builds a Lego
 * instance whose column count comes from remote config and whose card factory makes a card only
 * for the profile module. Loaded modules hide the error view, and the profile module's data is
 * converted and bound to the top bar. Pull-to-refresh, the error view's reload callback and every
 * show after the first all call lego.refresh(true). The fragment also acts as the engine's grid
 * helper, deciding, tracking and clearing spotlights. Order clicks from native calls and from
 * action events both end in handleOrderClick.
 */
package com.cytavel.userbundle.business.mev2

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.bundlelibrary.util.ChannelUtil
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.widget.view.util.ViewUtils
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.CardFactory
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.EngineConfig
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoDataListener
import com.cytavel.library.lego.engine.NaviCategory
import com.cytavel.library.lego.helper.grid.helper.GridHelper
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.helper.grid.model.GridSpotlight
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoCard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.util.ActionEventHelper
import com.cytavel.magiccube.utils.UrlUtils
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.HomepageService
import com.cytavel.ui.util.StatusBarUtil
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import com.cytavel.user.service.services.orderlist.inter.OrderListClickHandler
import com.cytavel.business.order.OrderClickRegistry
import com.cytavel.userbundle.business.login.LoginGuard
import com.cytavel.userbundle.business.mev2.model.MyProfileEntity
import com.cytavel.userbundle.business.mev2.view.ErrorOrLoadingView
import com.cytavel.userbundle.business.mev2.view.MineRefreshHeader
import com.cytavel.userbundle.business.mev2.view.MyInformationCard
import com.cytavel.userbundle.business.mev2.view.MyInformationTopBar
import com.cytavel.userbundle.business.mev2.view.hasValidSpotlight
import com.cytavel.userbundle.business.mev2.view.isShowedSpotlightToday
import com.cytavel.userbundle.business.mev2.view.saveShowSpotlight
import com.cytavel.userbundle.business.mev2.view.saveSpotLightInfo
import com.cytavel.userbundle.utils.TrackHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * The fragment plays several roles: it is registered with lego.addActionObserver(this) to receive
 * action events in onChanged, with setGridHelper for spotlight decisions, and with the refresh
 * layout as its pull-to-refresh listener.
 */
class MeFragmentV2 : BaseFragment(), Observer<Any?>, NaviCategory, GridHelper, OnRefreshListener {

    /**
     * The view fields are null until initView runs, and stay null if the layout lacks the id. That
     * is why every use goes through ?. calls.
     */
    var recyclerView: LegoRecyclerView? = null
    var refreshLayout: SmartRefreshLayout? = null
    var topBar: MyInformationTopBar? = null
    var errorView: ErrorOrLoadingView? = null
    /**
     * Assigned only in initLego, and only when recyclerView was found. Otherwise every refresh,
     * pause, resume and spotlight call on it does nothing.
     */
    var lego: Lego? = null

    /**
     * initView has already started lego.load, so the first onFragmentShow skips the refresh. Later
     * shows call refresh(true).
     */
    private var firstShow = true

    /**
     * True from onFragmentShow until onFragmentHide. Scene 1 of shouldShowSpotlight refuses a
     * spotlight while it is false.
     */
    private var pageVisible: Boolean = false
    /**
     * Set once, on the first scroll with a nonzero dy, and not reset anywhere in this class. It is
     * only ever set when the scroll listener is installed, that is, when user_opt_scroll is on.
     */
    private var userScrolled: Boolean = false

    /**
     * 设置掉落时底部距离
     */
    private val spotFooterOffset: Int by lazy {
        DensityUtil.dp2px(mActivity, 50f)
    }

    /**
     * Either data source hides the error view, but only when the list is non-empty; a null or
     * empty result leaves the loading or error state as it was.
     */
    private var dataListener = object : LegoDataListener {

        override fun onDataLoaded(data: MutableList<ModuleEntity>?, dataSource: LegoDataSource) {
            if (LegoDataSource.CACHE_DATA_SOURCE == dataSource) {
                if (data != null && data.isNotEmpty()) {
                    errorView?.hide()
                }
            }

            if (LegoDataSource.NET_DATA_SOURCE == dataSource) {
                if (data != null && data.isNotEmpty()) {
                    errorView?.hide()
                }
            }

            // Every module with the profile key is bound in list order, so with duplicates the
            // last one wins.
            data?.forEach { entity ->
                if (entity.moduleKey == MY_PROFILE_MODULE_KEY) {
                    var myProfileEntity: MyProfileEntity? = null
                    if (entity.moduleData != null) {
                        try {
                            val gson = Gson()
                            // The Gson round trip converts the untyped moduleData into
                            // MyProfileEntity. If moduleData is null or the conversion throws, the
                            // entity stays null.
                            var json = gson.toJson(entity.moduleData)
                            myProfileEntity = gson.fromJson<MyProfileEntity>(
                                json,
                                object : TypeToken<MyProfileEntity>() {}.type
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Called even when the entity is null, so the top bar is always told about the
                    // profile module.
                    topBar?.onBindView(myProfileEntity)
                }
            }
        }
    }

    /**
     * 监听页面滚动，通知 topBar 滚动距离
     */
    private fun addScrollListener(rv: LegoRecyclerView) {
        // When the config switch is off, neither listener is installed. The top bar then never
        // gets an offset, and isSpotlightScrolled stays false.
        if (!isScrollOptEnabled()) return
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            private fun updateUserScrolled(dy: Int) {
                // RecyclerView also calls onScrolled with dy = 0 after layout changes, so only
                // real vertical movement counts as a user scroll.
                if (!userScrolled && dy != 0) {
                    userScrolled = true
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateUserScrolled(dy)
                // The top bar receives the absolute scroll offset, not the per-event delta.
                topBar?.onScrolled(recyclerView.computeVerticalScrollOffset())
            }

        })

        // Re-sends the offset after every layout pass, so content that changes height without any
        // scrolling still updates the top bar.
        rv.viewTreeObserver.addOnGlobalLayoutListener {
            topBar?.onScrolled(rv.computeVerticalScrollOffset())
        }
    }

    /**
     * Reads the "user_opt_scroll" flag from the "Platform" configuration and defaults to enabled.
     */
    private fun isScrollOptEnabled(): Boolean = ConfigCenterManager.getInstance()
        .getConfiguration("Platform")
        .getBoolean("user_opt_scroll", true) ?: true

    /**
     * Reads the "me_lego_config" number from the same configuration and falls back to 12 columns
     * when it is missing.
     */
    private fun getLegoColumnCount(): Int = ConfigCenterManager.getInstance()
        .getConfiguration("Platform")
        .getNumber("me_lego_config", 12)?.toInt() ?: 12

    /**
     * The order matters: the grid helper is attached and the loading view is shown before load
     * starts, so the load callbacks below can hide it. The action observer is added last.
     */
    private fun initLego() {
        recyclerView?.let {
            val builder = Lego.Builder(it)
                .pageCode(LEGO_PAGE_KEY)
                .layoutConfig(NativeCallConfig().also {
                    it.setColumnCount(getLegoColumnCount())
                })
                .cardFactory(MyProfileCardFactory())
                .engineConfig(EngineConfig())

            val dataProviderV2 = PlatformDataProviderV2(it.context)
            // The walleChannel parameter is only added when the provider has a context. A null
            // channel is sent as an empty string.
            dataProviderV2.context?.let { context ->
                dataProviderV2.addParam("walleChannel", ChannelUtil.getChannel(context) ?: "")
            }

            lego = builder.dataProvider(dataProviderV2)
                .build()

            lego?.setGridHelper(this)
            errorView?.loading()
            lego?.load(null, this, dataListener)
            addScrollListener(it)
            lego?.addActionObserver(this)
        }

    }

    /**
     * Load-more is disabled, so the refresh layout only handles pull-down. The custom header is
     * set only when a context exists. Each pull calls onRefresh, and the load callbacks end the
     * animation with finishRefresh.
     */
    private fun initRefresh() {
        refreshLayout?.apply {
            setEnableLoadMore(false)
            setHeaderMaxDragRate(2f)
            this@MeFragmentV2.context?.let {
                setRefreshHeader(MineRefreshHeader(it))
            }
            setOnRefreshListener(this@MeFragmentV2)
            setBackgroundColor(this@MeFragmentV2.resources.getColor(R.color.transparent))

        }

    }

    override fun getContentViewId(): Int = R.layout.user_me_v2_fragment

    /**
     * The views must be looked up before loadBackground, the reload callback and initLego, because
     * all of them read those fields.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        recyclerView = rootView?.findViewById(R.id.legoRecyclerView)
        refreshLayout = rootView?.findViewById(R.id.refreshView)
        topBar = rootView?.findViewById(R.id.myInformationTopBar)
        errorView = rootView?.findViewById(R.id.errorOrLoadingView)
        loadBackground()
        // If lego was never built, tapping reload shows the loading state with nothing to end it.
        errorView?.setReloadCallback {
            errorView?.loading()
            lego?.refresh(true)
        }
        initLego()
        initRefresh()
    }

    /**
     * Looks the background image up through mRootView rather than the rootView parameter.
     */
    private fun loadBackground() {
        mRootView?.findViewById<ImageView>(R.id.meImgBgIv)?.let {
            ImageLoader2.load(BACKGROUND_URL, it)
        }
    }

    /**
     * Returns a MyInformationCard only for the profile module key. Any other module, or null data,
     * yields null.
     */
    class MyProfileCardFactory : CardFactory {
        override fun create(data: ModuleEntity?): LegoCard? {
            return createCard(data)
        }

        fun createCard(data: ModuleEntity?): LegoCard? {
            return if (data?.moduleKey == MY_PROFILE_MODULE_KEY) {
                MyInformationCard()
            } else {
                null
            }
        }

    }

    /**
     * Actions containing "legoCallNative" are treated as order clicks. Any other action that is a
     * valid URL is handed to the ImageLoader load/start chain.
     */
    class NativeCallConfig : LayoutConfig() {
        override fun onNativeCall(
            context: Context?,
            action: String?,
            from: String?,
            data: Any
        ): Boolean {
            if (action?.contains("legoCallNative") == true) {
                handleOrderClick(data, context)
            } else {
                context?.let {
                    if (UrlUtils.isValidUrl(action)) {
                        ImageLoader.with(it).load(action).start()
                    }
                }
            }

            // Returns true in every case, including actions that matched neither branch and were
            // ignored.
            return true
        }
    }

    override fun onLoadStart() {

    }

    /**
     * Marks the refresh layout as successful and ends the pull animation, whether the load came
     * from the first load or from a refresh.
     */
    override fun onLoadSuccess() {
        errorView?.hide()
        refreshLayout?.let {
            ViewUtils.markLoadSuccess(it)

        }
        refreshLayout?.finishRefresh()
    }

    /**
     * Shows the error view, whose reload callback retries the load, and ends any running pull
     * animation.
     */
    override fun onLoadFailed(errorCode: Int, msg: String?) {
        errorView?.loadError()
        refreshLayout?.let {
            ViewUtils.markLoadFailed(it)

        }
        refreshLayout?.finishRefresh()
    }

    override fun onLoadCancel() {

    }

    /**
     * Tracks the page-out event and restores a white status bar with dark text that fits system
     * windows. It then pauses the cards and marks the page hidden, which blocks scene-1
     * spotlights.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        trackPageOut()
        ImmersionBar.with(requireActivity())
            .statusBarColor(R.color.color_white_bg)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        lego?.cardManager?.onPause()
        pageVisible = false
    }


    /**
     * Records a page view and makes the status bar transparent without fitting system windows, so
     * content draws beneath it. It then refreshes (except on the first show), resumes the cards,
     * marks the page visible and notifies HomepageService if that service is registered.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        //页面曝光事件
        val event = PageViewEvent("platform", LEGO_PAGE_KEY)
        UbtTracker.getInstance().track(event)
        ImmersionBar.with(requireActivity())
            .transparentStatusBar() //透明状态栏，不写默认透明色
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()//必须写，初始化

        if (firstShow) {
            firstShow = false
        } else {
            lego?.refresh(true)
        }

        lego?.cardManager?.onResume()
        pageVisible = true
        Router.getService(HomepageService::class.java)?.let {
            it.onPageShow(mActivity, "LEGO_MY_PAGE")
        }
    }

    /**
     * Pull-to-refresh path; it forces a refresh in the same way as the reload callback and later
     * shows.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        lego?.refresh(true)
    }

    /**
     * 页面曝光：事件ID：LEGO_MY_PAGE
     * 页面切到后台：事件ID：LEGO_MY_PAGE
     */
    private fun trackPageOut() {
        // The page-out event is built, prepared and tracked inside TrackHelper.execute.
        TrackHelper.execute {
            val outEvent = PageViewOutEvent("platform", LEGO_PAGE_KEY)
            TrackHelper.prepareEvent(outEvent)
            UbtTracker.getInstance().track(outEvent)
        }

    }

    /**
     * Releases the top bar and removes any spotlight the engine still holds.
     */
    override fun onDestroy() {
        super.onDestroy()
        topBar?.onDestroy()
        lego?.clearSpotlight()
    }

    override fun onChanged(action: Any?) {
        handleAction(action as ActionEvent?)
    }

    /**
     * Only valid actions matching "order/orderDetail" are acted on, and their data goes to
     * handleOrderClick. Every other action is ignored.
     */
    fun handleAction(action: ActionEvent?) {
        if (ActionEventHelper.isValid(action)) {
            if (ActionEventHelper.isAction(action, "order/orderDetail")) {
                handleOrderClick(ActionEventHelper.getData(action), mActivity)
            }
        }
    }

    /**
     * Looks up fl_adv in the activity's decor view. Returns null when the context is not an
     * AppCompatActivity.
     */
    override fun getAdContainer(): ViewGroup? {
        return (context as? AppCompatActivity)?.window?.decorView?.let {
            it as? ViewGroup
        }?.findViewById(R.id.fl_adv)
    }

    /**
     * Scene 0 returns false when items are null or a spotlight was already shown today; otherwise
     * hasValidSpotlight decides. Scene 1 returns false only while the page is hidden. Any other
     * scene, or a visible page in scene 1, gets (true, "").
     */
    override fun shouldShowSpotlight(scene: Int, gridData: GridListEntity?): Pair<Boolean, String> {
        when (scene) {
            0 -> {
                if (gridData?.items == null) {
                    return Pair(false, "数据为空")
                }
                if (isShowedSpotlightToday(context)) {
                    return Pair(false, "今天显示过")
                }
                return hasValidSpotlight(context, gridData)
            }
            1 -> {
                if (!pageVisible) {
                    return Pair(false, "页面不可见")
                }
            }
        }

        return Pair(true, "")
    }

    override fun onConfigReceived() {

    }

    /**
     * Tracks the exposure first, then stores the spotlight guid and the shown state through the
     * save helpers.
     */
    override fun onSpotlightExposed(spotlight: GridSpotlight?) {
        trackSpotlightExpose(spotlight)
        saveSpotLightInfo(context, spotlight?.guid)
        saveShowSpotlight(context)
    }

    /**
     * The click is always tracked and the spotlight always cleared. Only navType 0 also passes
     * targetUrl to the ImageLoader chain; for example, navType 1 just tracks and clears.
     */
    override fun onSpotlightClick(targetUrl: String, businessType: Int, navType: Int, spotlight: GridSpotlight?) {
        // 上报点击
        trackSpotlightClick(spotlight, businessType)
        if (navType == 0) {
            ImageLoader.with(context).load(targetUrl).start()
        }
        lego?.clearSpotlight()
    }

    override fun getSpotlightOffset(): Int = spotFooterOffset

    /**
     * 是否滚动过
     */
    override fun isSpotlightScrolled(): Boolean {
        return userScrolled
    }

    /**
     * Tracks the hide reason, then clears the spotlight from the engine.
     */
    override fun onSpotlightHidden(spotlight: GridSpotlight?, reason: String?) {
        trackSpotlightHidden(spotlight, reason)
        lego?.clearSpotlight()
    }

    /**
     * If StatusBarUtil throws, the method falls back to 23dp converted to pixels.
     */
    override fun getStatusBarHeight(): Int {
        // 获取高度失败直接 23dp
        return try {
            StatusBarUtil.getStatusBarHeight(mActivity)
        } catch (e: Exception) {
            e.printStackTrace()
            DensityUtil.dp2px(mActivity, 23f)
        }
    }

    /**
     * 我的页面，掉落曝光
     */
    private fun trackSpotlightExpose(spotlight: GridSpotlight?) {
        // The exposure event is tracked under the page key with "APP_Spotligh_mypage" as both of
        // its ids.
        val exposeEvent = ExposeEvent(
            "platform",
            LEGO_PAGE_KEY,
            "APP_Spotligh_mypage",
            "APP_Spotligh_mypage",
            1
        )
        fillSpotlightInfo(spotlight, exposeEvent)
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * 掉落被隐藏上报
     */
    private fun trackSpotlightHidden(spotlight: GridSpotlight?, reason: String?) {
        val exposeEvent = ExposeEvent(
            "platform",
            LEGO_PAGE_KEY,
            "APP_Spotligh_mynone",
            "APP_Spotligh_mynone",
            1
        )
        // A null reason is sent as an empty string.
        exposeEvent.putBusinessInfo("reason", reason ?: "")
        fillSpotlightInfo(spotlight, exposeEvent)
        UbtTracker.getInstance().track(exposeEvent)

    }

    /**
     * 掉落点击
     */
    private fun trackSpotlightClick(spotlight: GridSpotlight?, businessType: Int) {
        val clickEvent = ClickButtonEvent(
            "platform",
            LEGO_PAGE_KEY,
            "APP_Spotligh_mypage"
        )
        fillSpotlightInfo(spotlight, clickEvent)
        clickEvent.putBusinessInfo("businessType", businessType)
        UbtTracker.getInstance().track(clickEvent)
    }

    /**
     * A null spotlight adds nothing, so the event is sent without spotlight fields.
     * "spotlight_guid" carries the spotlight's own guid, while "guid" carries gridGuid.
     */
    private fun fillSpotlightInfo(spotlight: GridSpotlight?, event: BaseUbtEvent) {
        spotlight?.let {
            event.putBusinessInfo("spotlight_guid", it.guid)
            event.putBusinessInfo("spotLightName", it.spotLightName)
            event.putBusinessInfo("gridName", it.gridName)
            event.putBusinessInfo("slotId", it.slotId)
            event.putBusinessInfo("creativeId", it.creativeId)
            event.putBusinessInfo("guid", it.gridGuid)

        }
    }

    /**
     * LEGO_PAGE_KEY is both the engine's pageCode and the page of every tracking event.
     * MY_PROFILE_MODULE_KEY is matched in both the data listener and the card factory.
     */
    companion object {
        const val ME_V2_TAG = "ME_V2"
        const val LEGO_PAGE_KEY = "LEGO_MY_PAGE"
        const val MY_PROFILE_MODULE_KEY = "LEGO_MY_PAGE_MY_PROFILE"
        private const val BACKGROUND_URL =
            "https://resource.cdn.example/user_me_v2_background.png"

        /**
         * 处理订单卡片点击：有跳转链接则跳转，否则交给对应业务线处理
         */
        fun handleOrderClick(data: Any?, context: Context?) {
            // Expects a map with a "latestOrder" map, and every field is read with a safe cast, so
            // a missing or mistyped value becomes null. An empty jumpUrl uses the
            // OrderClickRegistry handler for businessType, called with ITEM_CLICK and
            // businessParams or an empty Model; no handler means nothing happens. A non-empty
            // jumpUrl needs a context and runs through LoginGuard.runWithLogin. Any exception is
            // printed and swallowed.
            try {
                val latestOrder = (data as? Map<*, *>)?.get("latestOrder") as? Map<*, *>
                val jumpUrl = latestOrder?.get("jumpUrl") as? String
                val businessType = latestOrder?.get("businessType") as? Int
                val businessParams = latestOrder?.get("businessParams") as? Map<String, Any>
                if (TextUtils.isEmpty(jumpUrl)) {
                    val handler = OrderClickRegistry.getHandlers().get(businessType) as? OrderListClickHandler
                    handler?.onClick(context, OrderClickEvent.ITEM_CLICK, businessParams ?: Model())
                } else if (context != null) {
                    LoginGuard.runWithLogin(context) {
                        if (UrlUtils.isValidUrl(jumpUrl)) {
                            ImageLoader.with(context).load(jumpUrl).start()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
