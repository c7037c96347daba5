/*
 * Shows an order list screen with a row of business tabs and, in the new layout, a second row of
 * status tabs, and swaps a fragment into flContent whenever either row changes. init binds the
 * views, builds the fixed status tabs, creates the presenter and wires the listeners; the
 * presenter then reports back through the OrderListView methods such as onTabsLoaded,
 * setInvoiceVisible and showBalanceNotice. Business tab changes go through handleTabSelected and
 * status tab changes through handleTabInfo. Both pick between showTabFragment and
 * showOrderFragment. Initial selections are read from intent extras and deferred to the first
 * global layout pass. useNewLayout is set in onCreate before super.onCreate and decides most
 * branches, including which layout and which views are bound.
 */
package com.cytavel.business.order

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.efs.sdk.launch.LaunchManager
import com.google.android.material.tabs.TabLayout
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentUtils
import com.cytavel.business.order.adapter.orderMenu.OrderMenuListener
import com.cytavel.business.order.adapter.orderMenu.OrderMenuPopupWindow
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.business.order.presenter.OrderListPresenter
import com.cytavel.business.order.presenter.OrderListPresenterImpl
import com.cytavel.business.order.widget.setCustomTabList
import com.cytavel.business.order.widget.setTabList
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.ui.widget.utils.ViewUtils
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.HomepageService
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.umeng.pagesdk.PageManger

class OrderListActivity : BaseActivity(), OrderMenuListener, OrderListPresenter.OrderListView {

    private var balanceLayout: ViewGroup? = null
    /**
     * Created in onCreate before super.onCreate and released in onDestroy; every tracking call is
     * null-safe.
     */
    private var tracker: OrderTabTracker? = null
    private var moreBizLayout: ViewGroup? = null
    private lateinit var presenter: OrderListPresenter
    private var orderMenu: OrderMenuPopupWindow? = null
    /**
     * Read from the config center in init; controls whether the more-biz entry (new layout) or the
     * menu button and tab margin (old layout) appear.
     */
    private var myTripGrid = false
    /**
     * Fetched from the presenter only when the popup is first built, then reused to map the
     * business tab position to a menu type.
     */
    private var menuTabs: List<OrderTabInfo>? = null
    private var allTabs: List<OrderTabInfo>? = null
    /**
     * The four fixed status tabs from setupStatusTabs, in the same order as the positions in
     * statusTabLayout.
     */
    private var statusTabs: List<OrderTabInfo>? = null
    /**
     * The business tab whose type is TAB_ALL_TYPE; if none exists, the status row is hidden.
     */
    private var defaultTab: OrderTabInfo? = null
    /**
     * Last business tab handled in the new layout; handleTabInfo returns to its fragment when the
     * status "all" tab is picked.
     */
    private var selectedTab: OrderTabInfo? = null
    private var tabListLayout: ViewGroup? = null
    private var statusTabLayout: TabLayout? = null
    private var tabLayout: TabLayout? = null
    private var backButton: ImageView? = null
    private var helpText: TextView? = null
    private var invoiceText: TextView? = null
    private var balanceText: TextView? = null
    private var orderMenuButton: CardView? = null
    private var naviLayout: RelativeLayout? = null
    /**
     * Screen position buffer filled only when the popup is first built; later showings reuse these
     * coordinates.
     */
    private val location = IntArray(2)
    private var useNewLayout = true

    companion object {
        const val BIZ_TYPE_KEY = "bizType"
        const val ORDER_STATUS_KEY = "orderStatus"
        const val NEW_ORDER_KEY = "newOrder"
        const val DEFAULT_VALUE = 1
        /**
         * Business tab type for the combined "all" tab; handleTabSelected rewrites it to the
         * ALL_ORDER type on selection.
         */
        private const val TAB_ALL_TYPE = 99
    }

    override fun onLoadStarted() {
    }

    /**
     * Records the choice as a menu tab selection and handles it directly, then select() also
     * notifies the business tab listener from init when the selected tab changes.
     */
    override fun selectTabAt(index: Int) {
        val tab = tabLayout?.getTabAt(index)
        if (null != tab) {
            tracker?.trackMenuTabSelected(tab?.tag as? OrderTabInfo)
            handleTabSelected(tab)
            tab?.select()
        }
    }

    /**
     * The order matters: status row visibility is set first, the business tabs are filled next,
     * and only then does selectInitialTab run, so its indices line up with tabInfoList.
     */
    override fun onTabsLoaded(tabInfoList: List<OrderTabInfo>) {
        allTabs = tabInfoList
        updateStatusTabs(tabInfoList)
        if (useNewLayout) {
            tabLayout?.setCustomTabList(tabInfoList, R.layout.order_tab_custom_item)
        } else {
            tabLayout?.setTabList(tabInfoList)
        }
        selectInitialTab(tabInfoList)
        updateMoreBizVisibility()
        adjustTabLayoutMargin()
        // Closes the page load timing begun in init.
        HuskyAPM.pageLoadFinishTime(this)
        tracker?.trackTabsLoaded(tabInfoList)
    }

    override fun setInvoiceVisible(visible: Boolean) {
        invoiceText?.let {
            ViewUtils.setVisible(it, visible)
        }
    }

    /**
     * The highlighted amount is the absolute value of balance, so -12.5 and 12.5 both show 12.5 in
     * the notice.
     */
    override fun showBalanceNotice(show: Boolean, balance: Double) {
        balanceLayout?.let {
            ViewUtils.setVisible(it, show)
        }
        if (show) {
            val text = "欠费${Math.abs(balance)}元"
            val content = getString(R.string.user_balance_detail_notice, text)
            val spannableString = SpannableString(content)
            // Only the first occurrence of the amount text inside the formatted resource string is
            // colored.
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ff5600)), content.indexOf(text), content.indexOf(text) + text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            balanceText?.text = spannableString
            // The click listener is attached only when the notice is shown.
            balanceLayout?.setOnClickListener { openBalanceDetail() }
        }
    }

    override fun setHelpVisible(visible: Boolean) {
        helpText?.let {
            ViewUtils.setVisible(it, visible)
        }
    }

    override fun getContentView(): Int {
        return if (useNewLayout) {
            R.layout.user_activity_new_order_list
        } else {
            R.layout.user_activity_order_list_old
        }
    }

    /**
     * Steps run in order: the config flag is loaded before anything reads myTripGrid, views are
     * bound before the status tabs and listeners use them, and the presenter exists before any
     * click can reach it.
     */
    override fun init() {
        super.init()
        loadTripGridConfig()
        HuskyAPM.pageLoadStartTime(this)
        bindViews()
        setupStatusTabs()
        presenter = OrderListPresenterImpl(this, this)
        setPresenter(presenter)
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tracker?.trackBizTabSelected(tab?.tag as? OrderTabInfo)
                handleTabSelected(tab)
            }
        })
        backButton?.setOnClickListener { finish() }
        helpText?.setOnClickListener { presenter.onHelpClick() }
        invoiceText?.setOnClickListener {
            tracker?.trackInvoiceClick()
            presenter.onInvoiceClick()
        }
        if (useNewLayout) {
            // In both layouts the entry opens the order menu popup through refreshOrderList.
            moreBizLayout?.setOnClickListener { refreshOrderList() }
        } else {
            orderMenuButton?.setOnClickListener { refreshOrderList() }
        }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * useNewLayout and the tracker are both set before super.onCreate. The tracker logs the
     * bizType extra, defaulting to 99, or a default entry when no biz type is tracked.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        enableNewLayout()
        tracker = OrderTabTracker(useNewLayout, intent).apply {
            if (shouldTrackBizType()) {
                val intentLocal = sourceIntent()
                trackBizType(intentLocal?.getIntExtra(BIZ_TYPE_KEY, 99))
            } else {
                trackDefaultEntry()
            }
        }
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * Dismissing the popup here keeps it from outliving the window; clearing the field forces a
     * rebuild if it is shown again.
     */
    override fun onDestroy() {
        tracker?.release()
        orderMenu?.let {
            it.dismiss()
            orderMenu = null
        }
        super.onDestroy()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so tab and notice data are
        // requested again each time the page comes back.
        presenter.refresh()
        Router.getService(HomepageService::class.java)?.notifyPageShow(this, "NEW_MY_ORDER")
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    private fun enableNewLayout() {
        useNewLayout = true
    }

    /**
     * A missing bizType extra arrives as -1 and returns early. If several tabs share the type,
     * each is selected in turn and the last one stays selected.
     */
    private fun selectTabByType(type: Int, tabInfoList: List<OrderTabInfo>) {
        if (type < 0) {
            return
        }
        tabInfoList.forEachIndexed { index, info ->
            if (info.type == type) {
                if (tabLayout?.getTabAt(index) != null) {
                    AppLogger.log("selectTabByType type = $type index =$index")
                    tabLayout?.getTabAt(index)?.select()
                }
            }
        }
    }

    /**
     * Example in the new layout: a tab of type 99 first checks the status "all" tab, then has its
     * type changed in place to the ALL_ORDER type. Any later selection of that tab therefore takes
     * the ALL_ORDER branch. In the old layout every tab goes to showTabFragment.
     */
    private fun handleTabSelected(tab: TabLayout.Tab?) {
        val orderTabInfo = tab?.tag as? OrderTabInfo ?: return
        // Runs before the type rewrite below, so it still sees TAB_ALL_TYPE.
        selectStatusTabIfAll(orderTabInfo)
        if (!useNewLayout) {
            showTabFragment(orderTabInfo)
            return
        }
        selectedTab = orderTabInfo
        if (OrderStatus.ALL_ORDER.type == orderTabInfo.type) {
            showOrderFragment(orderTabInfo)
            return
        }
        if (TAB_ALL_TYPE == orderTabInfo.type) {
            orderTabInfo.type = OrderStatus.ALL_ORDER.type
            showOrderFragment(orderTabInfo)
            return
        }
        showTabFragment(orderTabInfo)
    }

    /**
     * A null or unknown status key falls back to the ALL_ORDER type, which then selects status
     * position 0.
     */
    private fun selectStatusTab(orderStatus: String?) {
        val type = OrderStatus.values().find { it.key == orderStatus }?.type ?: OrderStatus.ALL_ORDER.type
        statusTabs?.forEachIndexed { index, orderTabInfo ->
            if (orderTabInfo.type == type) {
                statusTabLayout?.getTabAt(index)?.select()
            }
        }
    }

    private fun selectStatusTabIfAll(tab: OrderTabInfo?) {
        if (!useNewLayout) return
        if (tab?.type == TAB_ALL_TYPE) {
            statusTabLayout?.let {
                val allOrderTab = findAllOrderTab()
                allOrderTab?.select()
            }
        }
    }

    /**
     * Handles status row selections. "All" returns to the last non-all business tab's fragment, or
     * shows the all-orders fragment, and reveals the business row. Any other status shows its
     * order fragment and hides the business row.
     */
    private fun handleTabInfo(tab: OrderTabInfo?) {
        if (null == tab) {
            return
        }
        if (OrderStatus.ALL_ORDER.type == tab.type) {
            if (selectedTab != null && OrderStatus.ALL_ORDER.type != selectedTab?.type) {
                showTabFragment(selectedTab)
            } else {
                showOrderFragment(tab)
            }
            tabListLayout?.visibility = View.VISIBLE
        } else {
            showOrderFragment(tab)
            tabListLayout?.visibility = View.GONE
        }
    }

    /**
     * Types found in OrderClickRegistry use their provider's fragment, tagged by bizType and given
     * no arguments. Other types get a generic fragment tagged by type, with the type string under
     * both "type" and "event".
     */
    private fun showTabFragment(tab: OrderTabInfo?) {
        // The business row is made visible even when no fragment is found for the tab.
        tabListLayout?.visibility = View.VISIBLE
        if (!OrderClickRegistry.registeredTypes().contains(tab?.type)) {
            val bundle = Bundle()
            bundle.putString("type", tab?.type.toString())
            bundle.putString("event", tab?.type.toString())
            tracker?.trackFragmentShown(tab)
            // Types 2, 15 and 16 are shown in the new order list page
            val isNewOrder = tab?.type == 2 || tab?.type == 15 || tab?.type == 16
            val targetFragmentClz: Class<*>?
            val tag: String
            if(isNewOrder) {
                targetFragmentClz = NewOrderFragment::class.java
                tag = tab?.type.toString()
            } else {
                targetFragmentClz = MyOrderFragment::class.java
                tag = tab?.type.toString()
            }
            FragmentUtils.showFragment(
                this,
                supportFragmentManager,
                R.id.flContent,
                targetFragmentClz,
                tag,
                bundle,
                true,
                true,
                null
            )
        } else if (tab != null) {
            OrderClickRegistry.providers()[tab.type]?.let {
                FragmentUtils.showFragment(this, supportFragmentManager, R.id.flContent, it.fragmentClass(), it.bizType().toString(), null, true, true, null)
            }
        }
    }

    /**
     * Passes the status type to the provider's fragment; if no provider is registered for that
     * type, the content is left as it is.
     */
    private fun showOrderFragment(tab: OrderTabInfo) {
        val bundle = Bundle()
        bundle.putInt("orderStatusType", tab.type)
        OrderClickRegistry.providers()[tab.type]?.let {
            FragmentUtils.showFragment(this, supportFragmentManager, R.id.flContent, it.fragmentClass(), it.bizType().toString(), bundle, true, true, null)
        }
    }

    /**
     * In the new layout, a non-empty status extra other than the ALL_ORDER key skips business tab
     * preselection, so the status row from selectStatusTabFromIntent decides what is shown.
     */
    private fun selectInitialTab(tabInfoList: List<OrderTabInfo>) {
        val initialOrderStatus = intent.getStringExtra(ORDER_STATUS_KEY)
        if (useNewLayout && !initialOrderStatus.isNullOrEmpty() && OrderStatus.ALL_ORDER.key != initialOrderStatus) {
            return
        }
        tabLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                selectTabByType(intent.getIntExtra(BIZ_TYPE_KEY, -1), tabInfoList)
                // The listener removes itself, so the preselection happens on the first layout
                // pass only.
                tabLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * In the old layout there is no status row, so nothing is done.
     */
    private fun updateStatusTabs(tabInfoList: List<OrderTabInfo>) {
        if (!useNewLayout) return
        defaultTab = tabInfoList.find { it.type == TAB_ALL_TYPE }
        statusTabLayout?.visibility = if (defaultTab == null) View.GONE else View.VISIBLE
        selectStatusTabFromIntent()
    }

    private fun bindViews() {
        tabListLayout = findViewById(R.id.ll_tabList)
        tabLayout = findViewById(R.id.tabLayout)
        backButton = findViewById(R.id.ivBack)
        helpText = findViewById(R.id.tvHelp)
        invoiceText = findViewById(R.id.tvInvoice)
        orderMenuButton = findViewById(R.id.ivOrderMenu)
        moreBizLayout = findViewById(R.id.moreBizLL)
        naviLayout = findViewById(R.id.rl_navi)
        balanceLayout = findViewById(R.id.balanceLayout)
        balanceText = findViewById(R.id.tvBalance)
        // statusTabLayout stays null in the old layout, which turns every later status row call
        // into a no-op.
        if (useNewLayout) {
            statusTabLayout = findViewById(R.id.statusTabLayout)
        }
    }

    private fun refreshOrderList() {
        tracker?.trackMoreBizClick()
        showOrderMenu()
    }

    /**
     * The first call builds the popup with height equal to the screen height minus the navigation
     * bar, preselecting the menu type at the current business tab position. Later calls only
     * refresh that selection. It is shown directly below the navigation bar.
     */
    private fun showOrderMenu() {
        val naviLayout = naviLayout ?: return
        if (null == orderMenu) {
            menuTabs = presenter.getMenuTabs()
            val tabIndex = tabLayout?.selectedTabPosition ?: 0
            // Fills location, which is read again on every later showing.
            naviLayout.getLocationOnScreen(location)
            val screenHeight = resources.displayMetrics.heightPixels
            val windowHeight = screenHeight - naviLayout.height
            orderMenu = OrderMenuPopupWindow(
                this, menuTabs!!, windowHeight,
                menuTabs!![tabIndex].type
            )
            orderMenu?.setListener(this)
        } else {
            updateMenuSelection()
        }
        orderMenu?.showAtLocation(tabListLayout, Gravity.NO_GRAVITY, location[0], location[1] + naviLayout.height)
    }

    /**
     * Status positions are fixed: 0 all, 1 unpaid, 2 ongoing, 3 finished. selectStatusTab and
     * findAllOrderTab rely on this order.
     */
    private fun setupStatusTabs() {
        if (!useNewLayout) {
            return
        }
        val statusTab = mutableListOf<OrderTabInfo>().apply {
            add(OrderTabInfo(OrderStatus.ALL_ORDER.desc, OrderStatus.ALL_ORDER.type))
            add(OrderTabInfo(OrderStatus.UNPAID_ORDER.desc, OrderStatus.UNPAID_ORDER.type))
            add(OrderTabInfo(OrderStatus.ONGOING_ORDER.desc, OrderStatus.ONGOING_ORDER.type))
            add(OrderTabInfo(OrderStatus.FINISH_ORDER.desc, OrderStatus.FINISH_ORDER.type))
        }
        statusTabs = statusTab
        statusTabLayout?.let {
            it.setCustomTabList(statusTab, R.layout.order_tab_custom_item_1)
            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val orderTabInfo = tab?.tag as? OrderTabInfo
                    tracker?.trackStatusTabSelected(orderTabInfo)
                    // Selections made by select() in code also reach this listener, so
                    // intent-driven choices load fragments too.
                    handleTabInfo(orderTabInfo)
                }

            })
        }
    }

    /**
     * Uses the business tab position as an index into menuTabs, which assumes both lists share the
     * same order.
     */
    private fun updateMenuSelection() {
        val tabIndex = tabLayout?.selectedTabPosition ?: 0
        val tabInfo = menuTabs?.get(tabIndex)
        if (null != tabInfo) {
            orderMenu?.updateSelectedType(tabInfo.type)
        }
    }

    private fun findAllOrderTab(): TabLayout.Tab? {
        val tab = statusTabs?.find {
            it.type == OrderStatus.ALL_ORDER.type
        }
        // The tab's type is used as its position in the status tab layout
        return statusTabLayout?.getTabAt(tab?.type ?: 0)
    }

    /**
     * The new layout toggles the more-biz entry, and the old one toggles the menu button, both
     * from myTripGrid.
     */
    private fun updateMoreBizVisibility() {
        if (useNewLayout) {
            moreBizLayout?.visibility = if (myTripGrid) View.VISIBLE else View.GONE
        } else {
            updateOrderMenuVisibility()
        }
    }

    private fun updateOrderMenuVisibility() {
        orderMenuButton?.visibility = if (myTripGrid) View.VISIBLE else View.GONE
    }

    /**
     * Applies only to the old layout when the grid config is on; the tab row is set to 44dp high
     * with a 52dp right margin.
     */
    private fun adjustTabLayoutMargin() {
        if (useNewLayout) return
        if (!myTripGrid) {
            return
        }
        val tabHeight = DensityUtil.dpToPx(this, 44f)
        val rightMargin = DensityUtil.dpToPx(this, 52f)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight)
        layoutParams.setMargins(0, 0, rightMargin, 0)
        tabLayout?.layoutParams = layoutParams
    }

    /**
     * A missing status extra falls back to the ALL_ORDER key; the listener runs once and then
     * removes itself.
     */
    private fun selectStatusTabFromIntent() {
        statusTabLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val orderStatus = intent.getStringExtra(ORDER_STATUS_KEY) ?: OrderStatus.ALL_ORDER.key
                selectStatusTab(orderStatus)
                statusTabLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun openBalanceDetail() {
        Router.open(this, "/balance/detail")
    }

    private fun loadTripGridConfig() {
        // A null config value is treated as false.
        myTripGrid = ConfigCenterManager.instance().module("Platform").getValue("my_trip_grid", false) ?: false
    }

}
