/*
 * Hosts a coupon screen where a TabLayout and a ViewPager show one page per business tab, with a
 * filter panel, a business picker panel and a row of bottom buttons. After the activity is
 * created, CouponTabModel is observed; its tab list fills the pager adapter, builds the tabs and
 * the grid menu, and its button list fills the bottom row or falls back to three built-in buttons.
 * Sort and filter taps keep at most one sort code and one filter code, then push both lists to the
 * current page when it is a NewCouponContainerFragment. Tab selection and page changes drive each
 * other, and each one clears the sort and filter choices first.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.tabs.TabLayout
import com.cytavel.android.component.logger.core.ComponentLogger
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.router.util.IntentExtrasReader
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.BizMenuAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.NewCouponFragmentAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.model.CouponTabModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.queryenum.FilterTypeEnum
import com.cytavel.userbundle.business.coupon.mycoupon.queryenum.SortTypeEnum
import com.cytavel.userbundle.business.coupon.mycoupon.tracker.CouponClickTracker
import com.cytavel.userbundle.business.coupon.mycoupon.utils.SpacesItemDecoration
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponBottomItemView
import com.cytavel.userbundle.business.exchange.presenter.ExchangeContract
import com.cytavel.userbundle.utils.AppEnvironment

/**
 * 新版优惠券主页面 Fragment
 * 
 * 功能说明：
 * - 展示用户优惠券列表，支持多个业务线切换
 * - 支持筛选条件（到账时间、即将到期、免费券、买券）
 * - 支持底部按钮配置
 */
class NewCouponFragment : BaseFragment(), 
    ExchangeContract.ExchangeSuccessListener,
    ExchangeContract.ExchangeCallback {

    // ==================== 常量定义 ====================
    
    companion object {
        /** Intent 参数键 */
        private const val TAB_TYPE_KEY = "tabType"
        /**
         * Preferred intent extra for the initial tab code; it is checked before TAB_TYPE_KEY, and
         * a scheme URI or IntentExtrasReader value can override it.
         */
        private const val BIKE_TYPE_KEY = "bikeType"
        /**
         * Read as a Boolean defaulting to true and handed to the pager adapter each time a new tab
         * list arrives.
         */
        private const val VALID_KEY = "valid"
        
        /** 静态资源地址 */
        private const val BIZ_ICON_URL = "https://assets.example/icon_new_coupon_business.png"
        /**
         * Loaded into filterIcon by Glide with a cross-fade.
         */
        private const val FILTER_ICON_URL = "https://assets.example/filter_icon.png"
        /**
         * Loaded into the bottom shadow view through ImageLoader2 instead of Glide.
         */
        private const val BOTTOM_SHADOW_URL = "https://assets.example/user_bottom_shadow_v2.png"
    }

    // ==================== 成员变量 ====================

    /** Tab 数据列表 */
    private var tabItems = ArrayList<CouponTabItem>()

    /** ViewPager 适配器 */
    private var pagerAdapter: NewCouponFragmentAdapter? = null

    /** Tab 布局 */
    private var tabLayout: TabLayout? = null

    /** ViewPager */
    private var viewPager: ViewPager? = null

    /** 返回按钮 */
    private var backButton: ImageView? = null

    /** 筛选按钮布局 */
    private var filterLayout: LinearLayout? = null

    /** 筛选视图布局 */
    private var filterPanel: LinearLayout? = null

    /** 筛选遮罩层 */
    private var filterWhitePanel: LinearLayout? = null

    /** 筛选遮罩文字 */
    private var filterCoverTv: TextView? = null

    /** 买券按钮 */
    private var buyCouponTab: TextView? = null

    /** 免费券按钮 */
    private var freeCouponTab: TextView? = null

    /** 领取时间升序按钮 */
    private var lastGetCouponTab: TextView? = null

    /** 到期时间升序按钮 */
    private var comingCouponTab: TextView? = null

    /** 业务面板遮罩文字 */
    private var bizNewCover: TextView? = null

    /** 选中的筛选码列表 */
    private var filterCodes: MutableList<String>? = null

    /** 选中的排序码列表 */
    private var sortCodes: MutableList<String>? = null

    /** 业务面板 */
    private var bizPanel: LinearLayout? = null

    /** 更多业务布局 */
    private var moreBizLayout: LinearLayout? = null

    /** 更多业务图标 */
    private var moreBizIcon: ImageView? = null

    /** 底部布局 */
    private var bottomLayout: LinearLayout? = null

    /** 筛选图标 */
    private var filterIcon: ImageView? = null

    /** 业务面板遮罩 */
    private var bizWhitePanel: LinearLayout? = null

    /** 底部阴影图标 */
    private var shadowIcon: ImageView? = null

    /** Tab 容器 */
    private var tabContainer: FrameLayout? = null

    /** 关闭按钮 */
    private var crossCancelIcon: ImageView? = null

    /** 业务列表 */
    private var bizMenuRecycler: RecyclerView? = null

    /** 业务列表适配器 */
    private var bizMenuAdapter: BizMenuAdapter? = null

    /** Tab ViewModel */
    private var tabModel: CouponTabModel? = null

    /** 上次选中的 Tab 索引 */
    private var savedTabPosition: Int? = 0

    /** 上次按下的 Tab 索引，用于避免重复埋点 */
    private var selectedTabIndex = -1

    /** 当前选中 Tab 的名称 */
    private var allCouponTitle = "全部券"

    /** 买券是否选中 */
    private var buySelected = false

    /** 免费券是否选中 */
    private var freeSelected = false

    /** 到账时间是否选中 */
    private var grantTimeSelected = false

    /** 到期时间是否选中 */
    private var expireTimeSelected = false

    // ==================== 布局相关 ====================

    override fun getContentViewId(): Int {
        // BaseFragment inflates this layout, and initView then looks its views up by id.
        return R.layout.fragment_new_coupon
    }

    /**
     * Order matters here: tabLayout and viewPager must be looked up before their listeners are
     * bound, and the adapter is set only after viewPager exists, or those calls would silently do
     * nothing through the null-safe operators.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        with(rootView) {
            // 初始化视图引用
            bottomLayout = this?.findViewById(R.id.bottomLinearLayout)
            moreBizLayout = this?.findViewById(R.id.newCouponMoreBizLL)
            moreBizIcon = this?.findViewById(R.id.newCouponMoreBizIv)
            filterLayout = this?.findViewById(R.id.filterLayout)
            bizPanel = this?.findViewById(R.id.bizViewLayout)
            filterPanel = this?.findViewById(R.id.filterViewLayout)
            lastGetCouponTab = this?.findViewById(R.id.lastGetCouponTv)
            comingCouponTab = this?.findViewById(R.id.comingCouponTv)
            filterIcon = this?.findViewById(R.id.filterIv)
            bizWhitePanel = this?.findViewById(R.id.bizWhiteViewLayout)
            freeCouponTab = this?.findViewById(R.id.freeCouponTv)
            buyCouponTab = this?.findViewById(R.id.buyCouponTv)
            filterCoverTv = this?.findViewById(R.id.filterCoverTv)
            filterWhitePanel = this?.findViewById(R.id.filterWhiteLayout)
            tabContainer = this?.findViewById(R.id.newCouponViewTab)
            backButton = this?.findViewById(R.id.newCouponTopBarBackIv)
            bizNewCover = this?.findViewById(R.id.bizNewCover)
            crossCancelIcon = this?.findViewById(R.id.bizNewCrossCancel)
            bizMenuRecycler = this?.findViewById(R.id.bizNewMenuItem)

            // 设置点击事件
            filterCoverTv?.setOnClickListener { filterPanel?.visibility = View.GONE }
            // This click handler is empty on purpose, so taps on the business panel's content stop
            // there instead of falling through to the cover behind it.
            bizWhitePanel?.setOnClickListener { onBizWhiteClick(it) }
            filterWhitePanel?.setOnClickListener { onDetailWhiteClick(it) }
            lastGetCouponTab?.setOnClickListener { onGrantTimeClick(it) }
            comingCouponTab?.setOnClickListener { onExpireTimeClick(it) }

            // 加载图片资源
            loadShadowImage(this)
            loadFilterIcon()
            loadBusinessIcon()

            // 初始化各个组件
            bindBackButton()
            tabLayout = this?.findViewById(R.id.newCouponTabLayout)
            bindTabSelectedListener()
            viewPager = this?.findViewById(R.id.newCouponViewPager)
            bindPageChangeListener()
            moreBizLayout?.setOnClickListener { onBizMenuClick(it) }
            bindFilterClick()
            setupViewPagerAdapter()
            bindFreeCouponClick()
            bindBuyCouponClick()
            // The close icon and the cover both hide the business panel, with the same effect.
            crossCancelIcon?.setOnClickListener { hideBizMenu(it) }
            bizNewCover?.setOnClickListener { hideBizMenuOnCover(it) }
        }
    }

    /**
     * The ViewModel is wired here rather than in initView so that requireActivity() and the
     * activity intent are available when the first tab list arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs on every onActivityCreated call; observers are added only once, but both load calls
        // run each time.
        initViewModel()
    }

    // ==================== 生命周期 ====================

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Remembers the visible page so onFragmentShow can select it again; the value may be null
        // when viewPager is missing, and then nothing is restored.
        savedTabPosition = viewPager?.currentItem
        filterPanel?.visibility = View.GONE
        bizPanel?.visibility = View.GONE
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        ComponentLogger.log("hCoupon", "-onFragmentShow")
        // Filters are cleared before the saved tab is reselected, so the page comes back
        // unfiltered.
        resetAllFilters()
        // Selecting the tab that is already selected fires onTabReselected, which is empty, so in
        // that case no page switch or extra reset happens.
        savedTabPosition?.let { position ->
            tabLayout?.getTabAt(position)?.select()
        }
    }

    fun onPageReset() {}

    // ==================== ExchangeSuccessListener ====================

    override fun onExchangeSuccess() {}

    // ==================== 初始化 ====================

    /**
     * 初始化 ViewModel
     */
    private fun initViewModel() {
        if (tabModel == null) {
            // The ViewModel is scoped to this fragment, so it survives configuration changes
            // together with the fragment.
            tabModel = ViewModelProviders.of(this).get(CouponTabModel::class.java)
            tabModel?.let { model ->
                try {
                    // The fragment itself is the lifecycle owner, so updates are delivered only
                    // while it is active; a null or empty list is ignored and the current tabs
                    // stay.
                    model.couponTabItems?.observe(this, Observer { tabItemList ->
                        if (tabItemList != null && tabItemList.size > 0) {
                            tabItems.clear()
                            tabItems.addAll(tabItemList)
                            // tabItems is cleared and refilled in place, so the adapter and the
                            // menu keep the same list instance.
                            pagerAdapter?.setTabItems(tabItems, requireActivity().intent.getBooleanExtra(VALID_KEY, true))
                            setupTabs()
                            setupBizMenu()
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A null or empty button list falls back to showDefaultBottomButtons, so the bottom
            // row is never left empty by the server.
            tabModel?.newCouponBottomButton?.observe(this, Observer { buttonList ->
                if (buttonList != null && buttonList.isNotEmpty()) {
                    showBottomButtons(buttonList)
                } else {
                    showDefaultBottomButtons()
                }
            })
        }
        tabModel?.loadTabItem()
        tabModel?.loadNewCouponBottomButton()
    }

    /**
     * 初始化 ViewPager 适配器
     */
    private fun setupViewPagerAdapter() {
        // The adapter is created only when mActivity is non-null, and it uses childFragmentManager
        // so the pages are nested inside this fragment.
        mActivity?.let {
            pagerAdapter = NewCouponFragmentAdapter(childFragmentManager)
            viewPager?.adapter = pagerAdapter
        }
    }

    // ==================== UI 构建 ====================

    /**
     * 设置业务菜单
     */
    private fun setupBizMenu() {
        if (tabItems.isNotEmpty()) {
            // Three columns with 12dp spacing; the decoration is given the same span count as the
            // layout manager.
            val layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            bizMenuRecycler?.layoutManager = layoutManager
            bizMenuRecycler?.addItemDecoration(
                SpacesItemDecoration(3, DensityUtil.dp2px(requireContext(), 12f))
            )
            // Marks the business matching the selected tab, or the first tab when tabLayout is
            // null.
            val selectedCode = tabItems[tabLayout?.selectedTabPosition ?: 0].couponTabCode
            bizMenuAdapter = BizMenuAdapter(tabItems, selectedCode)
            bizMenuRecycler?.adapter = bizMenuAdapter
            // Menu position is used directly as a tab index, which relies on the menu and the tabs
            // both being built from tabItems in the same order.
            bizMenuAdapter?.setOnItemClickListener { adapter, view, position ->
                bizPanel?.visibility = View.GONE
                tabLayout?.getTabAt(position)?.select()
            }
        }
    }

    /**
     * 设置 Tab
     */
    private fun setupTabs() {
        for (index in tabItems.indices) {
            // The index is copied so each touch listener closure captures its own position.
            val positionIndex = index
            // Destructuring takes the item's first component, which serves as both the tab label
            // and the tracking name.
            val (tabName) = tabItems[index]
            val tab = tabLayout?.newTab()?.apply {
                tag = positionIndex
                setCustomView(R.layout.user_item_coupon_tab_v2)
            }
            val customView = tab?.customView
            if (customView != null) {
                // 按下新的 Tab 时上报一次点击
                customView.setOnTouchListener { view, event ->
                    if (event.action == MotionEvent.ACTION_DOWN && positionIndex != selectedTabIndex) {
                        CouponClickTracker.trackTabClick(tabName)
                        selectedTabIndex = positionIndex
                    }
                    // Returning false leaves the touch unconsumed, so TabLayout still handles the
                    // press and selects the tab.
                    false
                }
                customView.findViewById<TextView>(R.id.tv_tab_name)?.apply {
                    text = tabName
                }
                // tab is non-null here because customView was read from it.
                tabLayout?.addTab(tab!!)
            }
        }
        viewPager?.offscreenPageLimit = 0
        selectInitialTab()
        // Reports page load completion to the APM library once the tabs are built.
        HuskyAPM.pageLoadFinishTime(this)
    }

    /**
     * 选择初始 Tab
     */
    private fun selectInitialTab() {
        // Defaults to 100 when the intent carries no usable value, and no tab is selected here
        // unless some tab code equals the result.
        val expectedCode = readBikeTypeFromIntent()
        for (index in tabItems.indices) {
            if (expectedCode == tabItems[index].couponTabCode) {
                allCouponTitle = tabItems[index].couponTabName.toString()
                // Selection is posted so it runs after the newly added tabs are attached; when
                // nothing matches, allCouponTitle keeps its default.
                tabLayout?.post { selectTab(index) }
                return
            }
        }
    }

    /**
     * 从 Intent 读取权益类型
     */
    private fun readBikeTypeFromIntent(): Int {
        // Later sources override earlier ones: the bikeType extra, else tabType, then the scheme
        // query parameter or IntentExtrasReader. Example: extra bikeType=5 and a non-empty
        // readParam value of "7" yields 7; if readParam returns empty, the result stays 5.
        var result = 100
        try {
            if (requireActivity().intent.hasExtra(BIKE_TYPE_KEY)) {
                result = requireActivity().intent.getIntExtra(BIKE_TYPE_KEY, 100)
            } else if (requireActivity().intent.hasExtra(TAB_TYPE_KEY)) {
                result = requireActivity().intent.getIntExtra(TAB_TYPE_KEY, 100)
            }
            
            if (requireActivity().intent.getBooleanExtra("is_from_scheme", false)) {
                if (!requireActivity().intent.hasExtra("is_from_scheme")) {
                    return result
                }
                val uri = requireActivity().intent.data
                val bikeTypeParam = uri?.getQueryParameter(BIKE_TYPE_KEY)
                if (bikeTypeParam.isNullOrEmpty()) {
                    return result
                }
                // A non-numeric parameter throws NumberFormatException; the catch below then
                // returns whatever result held before this line.
                result = Integer.parseInt(bikeTypeParam)
            } else {
                val bikeType = IntentExtrasReader.readParam(requireActivity().intent, BIKE_TYPE_KEY)
                if (bikeType.isNullOrEmpty()) {
                    return result
                } else {
                    result = Integer.parseInt(bikeType)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 显示底部按钮
     */
    private fun showBottomButtons(items: List<CouponBottomButtonItem>) {
        // Existing buttons are removed first so a repeated emission replaces the row instead of
        // appending to it.
        bottomLayout?.removeAllViews()
        // Width 0 with weight 1 gives each button an equal share; three buttons each take a third
        // of the row.
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        params.weight = 1f
        try {
            if (items.isNotEmpty()) {
                for (index in items.indices) {
                    val buttonItem = items[index]
                    val buttonView = CouponBottomItemView(requireContext())
                    // The second argument is true only for the last item; with three items only
                    // index 2 gets true.
                    buttonView.setupData(buttonItem, index == items.size - 1)
                    bottomLayout?.addView(buttonView, params)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示默认底部按钮
     */
    private fun showDefaultBottomButtons() {
        // The environment prefix is inserted into the H5 URL paths below, so each build
        // environment opens its own pages.
        val env = AppEnvironment.getEnvPrefix()
        val rewardButton = CouponBottomButtonItem(
            icon = "https://assets.example/user_icon_coupon_left.png",
            text = "奖励金兑好券",
            targetUrl = "https://h5.example/AppPlatformH5/${env}latest/pr_index_bounty.html#/bounty?adsource=mycoupon",
            id = "rewardsExchange"
        )
        val exchangeButton = CouponBottomButtonItem(
            icon = "https://assets.example/user_icon_coupon_right.png",
            text = "卡券兑换",
            targetUrl = "card_exchange",
            id = "cardExchange"
        )
        val moreButton = CouponBottomButtonItem(
            icon = "https://assets.example/more_coupon_icon.png",
            text = "更多优惠卡券",
            targetUrl = "https://h5.example/AppBikeMallH5/${env}latest/index.html?from=18",
            id = "more"
        )
        val defaultButtons = ArrayList<CouponBottomButtonItem>()
        defaultButtons.clear()
        // The display order is exchange, more, reward, which differs from the order the items are
        // declared in.
        defaultButtons.add(exchangeButton)
        defaultButtons.add(moreButton)
        defaultButtons.add(rewardButton)
        showBottomButtons(defaultButtons)
    }

    // ==================== 筛选排序 ====================

    /**
     * 切换到期时间排序
     */
    private fun toggleExpireTimeSort() {
        // Tracking fires on every tap, before the toggle state changes.
        CouponClickTracker.trackExpireTimeSortClick()
        // The two time sorts are exclusive: choosing one clears the other's flag and style, and
        // sortCodes holds at most one code.
        if (!expireTimeSelected) {
            comingCouponTab?.let { applySelectedStyle(it) }
            expireTimeSelected = true
            lastGetCouponTab?.let { applyNormalStyle(it) }
            grantTimeSelected = false
            if (sortCodes == null) {
                sortCodes = ArrayList()
            }
            sortCodes?.clear()
            sortCodes?.add(SortTypeEnum.EXPIRE_TIME.code)
        } else {
            comingCouponTab?.let { applyNormalStyle(it) }
            expireTimeSelected = false
            sortCodes?.clear()
        }
        // Each toggle pushes the new lists to the current page right away.
        notifyFragmentFilters()
    }

    /**
     * 切换到账时间排序
     */
    private fun toggleGrantTimeSort() {
        // This mirrors toggleExpireTimeSort with the roles swapped; only SortTypeEnum.GRANT_TIME
        // is stored when it is on.
        CouponClickTracker.trackGrantTimeSortClick()
        if (!grantTimeSelected) {
            lastGetCouponTab?.let { applySelectedStyle(it) }
            grantTimeSelected = true
            comingCouponTab?.let { applyNormalStyle(it) }
            expireTimeSelected = false
            if (sortCodes == null) {
                sortCodes = ArrayList()
            }
            sortCodes?.clear()
            sortCodes?.add(SortTypeEnum.GRANT_TIME.code)
        } else {
            lastGetCouponTab?.let { applyNormalStyle(it) }
            grantTimeSelected = false
            sortCodes?.clear()
        }
        notifyFragmentFilters()
    }

    /**
     * 通知 Fragment 筛选条件变化
     */
    private fun notifyFragmentFilters() {
        try {
            // The adapter item at the current page is cast; for any other fragment type the cast
            // yields null and the filters are not applied.
            val currentFragment = pagerAdapter?.getItem(viewPager?.currentItem ?: 0)
            val containerFragment = currentFragment as? NewCouponContainerFragment
            // Either list can still be null if that kind of choice has never been made since the
            // fragment was created.
            containerFragment?.applyFilters(sortCodes, filterCodes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 重置所有筛选条件
     */
    private fun resetAllFilters() {
        // The lists are cleared in place when they exist, and only host state and styles are
        // reset; nothing is pushed to the child page from here.
        sortCodes?.clear()
        filterCodes?.clear()
        
        // 重置买券状态
        buyCouponTab?.let { applyNormalStyle(it) }
        buySelected = false
        
        // 重置到账时间状态
        lastGetCouponTab?.let { applyNormalStyle(it) }
        grantTimeSelected = false
        
        // 重置到期时间状态
        comingCouponTab?.let { applyNormalStyle(it) }
        expireTimeSelected = false
        
        // 重置免费券状态
        freeCouponTab?.let { applyNormalStyle(it) }
        freeSelected = false
        // The two filter chips also get their unselected background back, which applyNormalStyle
        // does not change.
        freeCouponTab?.setBackgroundResource(R.drawable.user_drawable_menu_item_not)
        buyCouponTab?.setBackgroundResource(R.drawable.user_drawable_menu_item_not)
        
        // 隐藏面板
        filterPanel?.visibility = View.GONE
        bizPanel?.visibility = View.GONE
    }

    // ==================== 业务菜单 ====================

    /**
     * 显示业务菜单
     */
    private fun showBizMenu() {
        // The highlighted business is synced to the current tab before the panel is shown, since
        // the tab may have changed through swipes.
        updateBizMenuForTab()
        bizPanel?.visibility = View.VISIBLE
    }

    /**
     * 更新业务菜单选中状态
     */
    private fun updateBizMenuForTab() {
        // When tabLayout is null, position 0 is used.
        val selectedTabPosition = tabLayout?.selectedTabPosition ?: 0
        if (tabItems.isNotEmpty()) {
            val tabItem = tabItems[selectedTabPosition]
            if (tabItem != null) {
                bizMenuAdapter?.setTabCode(tabItem.couponTabCode)
            }
        }
    }

    /**
     * 选中指定 Tab
     */
    private fun selectTab(index: Int) {
        // Goes through TabLayout so onTabSelected switches the pager and resets the filters.
        tabLayout?.getTabAt(index)?.select()
    }

    // ==================== 事件处理 ====================

    /**
     * Tab 选择监听
     */
    private fun bindTabSelectedListener() {
        // Tab selection and the pager listener call each other, but the loop stops because
        // reselecting the current tab and setting the current page again fire no further selection
        // events.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The selected tab label turns bold, and onTabUnselected sets it back to normal.
                tab?.customView?.findViewById<TextView>(R.id.tv_tab_name)?.setTypeface(null, Typeface.BOLD)
                val index = tab?.position ?: 0
                ComponentLogger.log("hCoupon", "-onTabSelected $index")
                showTabAt(index)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.tv_tab_name)?.setTypeface(null, Typeface.NORMAL)
            }
        })
    }

    /**
     * 显示指定位置的 Tab
     */
    private fun showTabAt(position: Int) {
        // Every tab switch clears sort and filter state, so a new page never starts with the
        // previous page's chips lit.
        resetAllFilters()
        ComponentLogger.log("hCoupon", "-pagerCheckout setCurrentItem $position")
        viewPager?.currentItem = position
    }

    /**
     * ViewPager 页面切换监听
     */
    private fun bindPageChangeListener() {
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                resetAllFilters()
                // Keeps the tab strip in step with swipes; when the tab is already selected, only
                // the empty onTabReselected fires.
                tabLayout?.getTabAt(position)?.select()
            }
        })
    }

    /**
     * 返回按钮事件
     */
    private fun bindBackButton() {
        // Wrapped in NoDoubleClickListener, which calls onNoDoubleClick to close the hosting
        // activity.
        backButton?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                try {
                    requireActivity().finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 筛选按钮事件
     */
    private fun bindFilterClick() {
        // The filter button only shows or hides the panel; the chips inside apply the choices.
        filterLayout?.setOnClickListener { onFilterClick(it) }
    }

    /**
     * 免费券按钮事件
     */
    private fun bindFreeCouponClick() {
        freeCouponTab?.setOnClickListener { onFreeCouponClick(it) }
    }

    /**
     * 买券按钮事件
     */
    private fun bindBuyCouponClick() {
        buyCouponTab?.setOnClickListener { onBuyCouponClick(it) }
    }

    /**
     * 业务菜单点击事件
     */
    private fun onBizMenuClick(view: View) {
        showBizMenu()
    }

    /**
     * 面板内容区点击事件，拦截点击不做处理
     */
    private fun onBizWhiteClick(view: View) {}
    /**
     * Clicks on the filter panel's content are also consumed with no action, so they do not reach
     * the cover behind it.
     */
    private fun onDetailWhiteClick(view: View) {}

    /**
     * 到账时间点击事件
     */
    private fun onGrantTimeClick(view: View) {
        toggleGrantTimeSort()
    }

    /**
     * 到期时间点击事件
     */
    private fun onExpireTimeClick(view: View) {
        toggleExpireTimeSort()
    }

    /**
     * 筛选按钮点击事件
     */
    private fun onFilterClick(view: View) {
        CouponClickTracker.trackFilterClick()
        // Toggles only between VISIBLE and GONE; a panel in INVISIBLE state is left as it is.
        if (filterPanel != null && filterPanel?.visibility == View.VISIBLE) {
            filterPanel?.visibility = View.GONE
        } else if (filterPanel != null && filterPanel?.visibility == View.GONE) {
            filterPanel?.visibility = View.VISIBLE
        }
    }

    /**
     * 买券按钮点击事件
     */
    private fun onBuyCouponClick(view: View) {
        CouponClickTracker.trackBuyCouponClick()
        // Buy and free are exclusive filters: selecting one sets its selected background and
        // style, clears the other, and leaves filterCodes holding a single code.
        if (!buySelected) {
            buyCouponTab?.setBackgroundResource(R.drawable.user_drawable_menu_item_click)
            freeCouponTab?.setBackgroundResource(R.drawable.user_drawable_menu_item_not)
            buyCouponTab?.let { applySelectedStyle(it) }
            buySelected = true
            freeCouponTab?.let { applyNormalStyle(it) }
            freeSelected = false
            // The panel closes after each choice, on both the select and the deselect path.
            filterPanel?.visibility = View.GONE
            if (filterCodes == null) {
                filterCodes = ArrayList()
            }
            filterCodes?.clear()
            filterCodes?.add(FilterTypeEnum.BUY_COUPON.code)
        } else {
            buyCouponTab?.let { applyNormalStyle(it) }
            buySelected = false
            buyCouponTab?.setBackgroundResource(R.drawable.user_drawable_menu_item_not)
            filterCodes?.clear()
            filterPanel?.visibility = View.GONE
        }
        notifyFragmentFilters()
    }

    /**
     * 免费券按钮点击事件
     */
    private fun onFreeCouponClick(view: View) {
        // Same logic as onBuyCouponClick with the roles of the two chips swapped, storing
        // FilterTypeEnum.FREE_COUPON.
        CouponClickTracker.trackFreeCouponClick()
        if (!freeSelected) {
            freeCouponTab?.setBackgroundResource(R.drawable.user_drawable_menu_item_click)
            buyCouponTab?.setBackgroundResource(R.drawable.user_drawable_menu_item_not)
            freeCouponTab?.let { applySelectedStyle(it) }
            freeSelected = true
            buyCouponTab?.let { applyNormalStyle(it) }
            buySelected = false
            filterPanel?.visibility = View.GONE
            if (filterCodes == null) {
                filterCodes = ArrayList()
            }
            filterCodes?.clear()
            filterCodes?.add(FilterTypeEnum.FREE_COUPON.code)
        } else {
            freeCouponTab?.let { applyNormalStyle(it) }
            freeSelected = false
            freeCouponTab?.setBackgroundResource(R.drawable.user_drawable_menu_item_not)
            filterCodes?.clear()
            filterPanel?.visibility = View.GONE
        }
        // Sent with the current sortCodes, so a sort chosen earlier still applies along with this
        // filter.
        notifyFragmentFilters()
    }

    /**
     * 隐藏业务菜单
     */
    private fun hideBizMenu(view: View) {
        // Triggered by the close icon; hiding the panel does not change which tab is selected.
        bizPanel?.visibility = View.GONE
    }

    /**
     * 隐藏业务菜单（遮罩层点击）
     */
    private fun hideBizMenuOnCover(view: View) {
        // Triggered by tapping the cover around the panel.
        bizPanel?.visibility = View.GONE
    }

    // ==================== 样式辅助方法 ====================

    /**
     * 设置选中样式
     */
    private fun applySelectedStyle(textView: TextView) {
        // The selected style changes only text color and weight; the chip backgrounds are set
        // separately by the click handlers.
        textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.ad_color_0088ff))
        textView.setTypeface(null, Typeface.BOLD)
    }

    /**
     * 设置普通样式
     */
    private fun applyNormalStyle(textView: TextView) {
        // Used both when a chip is toggled off and in resetAllFilters.
        textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color_5A6066))
        textView.setTypeface(null, Typeface.NORMAL)
    }

    // ==================== 资源加载 ====================

    /**
     * 加载业务图标
     */
    private fun loadBusinessIcon() {
        try {
            // Any exception during the load is swallowed without logging, unlike loadFilterIcon,
            // which prints the stack trace.
            moreBizIcon?.let { icon ->
                Glide.with(requireContext())
                    .load(BIZ_ICON_URL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(icon)
            }
        } catch (e: Exception) {
            // Glide 异常处理
        }
    }

    /**
     * 加载筛选图标
     */
    private fun loadFilterIcon() {
        try {
            filterIcon?.let { icon ->
                Glide.with(requireContext())
                    .load(FILTER_ICON_URL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(icon)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 加载底部阴影图片
     */
    private fun loadShadowImage(rootView: View?) {
        // The view is looked up here because initView passes its root view in instead of looking
        // this id up itself.
        shadowIcon = rootView?.findViewById(R.id.ivShadowV2)
        shadowIcon?.let { icon ->
            ImageLoader2.loadImage(BOTTOM_SHADOW_URL, icon)
        }
    }
}
