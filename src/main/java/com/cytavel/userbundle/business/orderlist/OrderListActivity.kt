/*
 * Shows orders in tabs, with the tab list pushed by OrderListPresenterImpl through showTabs.
 * Selecting a tab logs a click and replaces the fragment in flContent. init creates the presenter
 * and wires the listeners. showTabs then preselects the tab matching the bizType extra that
 * startWithBizType puts in the intent. Each lifecycle override wraps its super call in page-trace
 * calls.
 */
package com.cytavel.userbundle.business.orderlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.efs.sdk.launch.LaunchManager
import com.google.android.material.tabs.TabLayout
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.FragmentUtils
import com.cytavel.business.order.NewOrderFragment
import com.cytavel.business.order.OrderClickRegistry
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.rentcar.R
import com.cytavel.extension.ui.view.setVisible as setViewVisibleOrGone
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenter
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenterImpl
import com.cytavel.userbundle.business.orderlist.view.setTabList
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.user_activity_order_list.*

@Deprecated("未找到使用场景, 同类名: com.cytavel.business.order.OrderListActivity")
class OrderListActivity : BaseActivity(), OrderListPresenter.OrderListView {

    // Assigned in init. The help and invoice click handlers use it, so they must not run before
    // init.
    private lateinit var presenter: OrderListPresenter

    companion object {
        /**
         * Intent extra read in showTabs. When it is absent the value defaults to -1, and
         * selectTabByType ignores -1.
         */
        const val BIZ_TYPE_KEY: String = "bizType"

        @JvmStatic
        fun start(context: Context) = context.startActivity(Intent(context, OrderListActivity::class.java))

        @JvmStatic
        fun startWithBizType(context: Context, bizType: Int) =
                context.startActivity(Intent(context, OrderListActivity::class.java).apply { putExtra(BIZ_TYPE_KEY, bizType) })

    }

    /**
     * 按订单类型选中Tab
     *
     * @param type 订单类型
     * @param list tab列表
     */
    private fun selectTabByType(type: Int, list: List<OrderTabInfo>) {
        // Negative types, including the -1 default, leave the tab layout's own default selection
        // in place.
        if (type < 0) {
            return
        }
        // Every tab whose type matches is selected in turn, so if types repeat, the last match
        // wins. For example, type 2 in [1, 2] selects index 1.
        list.forEachIndexed { index, orderTabInfo ->

            if (orderTabInfo.type == type) {
                // Guards against a list longer than the number of tabs actually added.
                if (tabLayout.getTabAt(index) != null) {
                    AppLogger.log("selectTabByType type = $type index =$index")
                    tabLayout.getTabAt(index)?.select()
                }
            }
        }
    }



    /**
     * tab切换
     */
    private fun switchTab(tab: TabLayout.Tab?) {
        // A tab without an OrderTabInfo tag matches neither branch, so no fragment is shown.
        val orderTabInfo = tab?.tag as? OrderTabInfo
        // Types listed in newOrderTypes share NewOrderFragment, with the type name passed under
        // "type" and the type number used as the fragment tag. Other types use the fragment class
        // from their registered provider.
        if (orderTabInfo != null && OrderClickRegistry.newOrderTypes().contains(orderTabInfo.type)) {
            val bundle = Bundle()
            val f1 = OrderClickRegistry.typeNames()[orderTabInfo.type]
            bundle.putString("type", f1)
            FragmentUtils.showFragment(this, supportFragmentManager, R.id.flContent, NewOrderFragment::class.java, orderTabInfo.type.toString(), bundle, true, true, null)
        } else {
            orderTabInfo?.let {
                // A type with no registered provider leaves the current fragment unchanged.
                OrderClickRegistry.tabProviders()[it.type]?.let {
                    FragmentUtils.showFragment(this, supportFragmentManager, R.id.flContent, it.getFragmentClass(), it.getTabType().toString(), null, true, true, null)
                }
            }
        }
    }


    private fun onBackClick(view: View) {
        finish()
    }

    private fun onHelpClick(view: View) {

        presenter.clickHelp()
    }

    private fun onInvoiceClick(view: View) {
        presenter.clickInvoice()
    }

    override fun onEmptyState() {

    }

    override fun showTabs(tabs: List<OrderTabInfo>) {
        tabLayout.setTabList(tabs)
        // Selecting a tab here fires onTabSelected, which loads that tab's fragment.
        intent.let {
            val bizType = it.getIntExtra(BIZ_TYPE_KEY, -1)
            selectTabByType(bizType, tabs)
        }
    }


    override fun setInvoiceVisible(visible: Boolean) {
        tvInvoice.setViewVisibleOrGone(visible)
    }

    override fun setHelpVisible(visible: Boolean) {
        tvHelp.setViewVisibleOrGone(visible)
    }

    override fun getContentView(): Int = R.layout.user_activity_order_list

    override fun init() {
        super.init()
        presenter = OrderListPresenterImpl(this, this)
        setPresenter(presenter)
        // Only onTabSelected does anything, so tapping the tab that is already selected does not
        // reload its fragment.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The click is logged with the tab text, or "" if there is none, before the
                // fragment switch.
                UbtUtil.addPlatformClickBtn("APP_我的订单", tab?.text?.toString() ?: "", null)
                switchTab(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })
        ivBack.setOnClickListener(::onBackClick)
        tvHelp.setOnClickListener(::onHelpClick)
        tvInvoice.setOnClickListener(::onInvoiceClick)
    }

    override fun isTintStatusBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin and end markers bracket super.onCreate, so the trace covers the base class's
        // creation work.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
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
        // The launch trace is sent after super.onResume, with false where the other launch traces
        // pass true.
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
}
