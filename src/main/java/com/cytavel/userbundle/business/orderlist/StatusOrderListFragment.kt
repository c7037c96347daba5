/*
 * Shows one order-status tab as a pull-to-refresh RecyclerView list, with OrderListPresenter doing
 * the loading and calling back through the OrderListView methods. onViewCreated maps the
 * "orderStatusType" argument to a status key, gives that key to the presenter, wires refresh and
 * load-more, fills the adapter with placeholder data and adds a footer view. Paging is only
 * possible for the all-orders key. Other statuses show footer text supplied by the presenter. The
 * visible, firstShow and paused flags control when visible rows are re-reported and when the
 * presenter hears about a resume.
 */
package com.cytavel.userbundle.business.orderlist

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.extension.view.resource.ViewUtils
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIStateView
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.userbundle.business.orderlist.adapter.MultiOrderListAdapter
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.presenter.OrderListContract
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenter
import com.cytavel.userbundle.business.orderlist.view.NoDataFooterView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.user_fragment_order_list.*

class StatusOrderListFragment : BaseFragment(), OrderListContract.OrderListView {

    // Created on first access, which comes from setPresenter in onViewCreated; requireContext
    // throws if that happens before the fragment is attached.
    private val presenter: OrderListContract by lazy {
        OrderListPresenter(requireContext(), this)
    }

    private val adapter by lazy {
        MultiOrderListAdapter(R.layout.user_item_view_order, emptyList())
    }

    private var noDataFooter: NoDataFooterView? = null

    // Starts as the all-orders key, so a fragment without arguments behaves as the all-orders tab.
    private var statusKey = OrderStatus.ALL_ORDER.key

    // Set by onFragmentShow and onFragmentHide; onResume only calls the presenter while this is
    // true.
    private var visible = true

    // The first onFragmentShow only clears this flag; only later shows re-report the visible rows.
    private var firstShow = true

    // Lets onResume tell a return from onPause apart from the first resume after creation.
    private var paused = false

    override fun getContentViewId() = R.layout.user_fragment_order_list

    override fun initView(rootView: View, savedInstanceState: Bundle?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setPresenter(presenter)
        val bundle = arguments
        if (bundle != null) {
            // getInt gives 0 when the key is missing, and that value is then looked up like any
            // other type.
            val statusType = bundle.getInt("orderStatusType")
            var status = OrderStatus.values().find {
                it.type == statusType
            }
            // A type that matches no OrderStatus falls back to an empty key rather than the
            // default.
            statusKey = status?.key ?: ""
            presenter.setStatusKey(statusKey)
        }

        refreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        refreshLayout.setRefreshFooter(ClassicsFooter(requireContext()))
        refreshLayout.setEnableOverScrollBounce(true)
        // Load-more starts off; finishRefresh3 and setNoMoreData2 turn it on or off later.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(rl: RefreshLayout) {
                // Repeats the all-orders check so only that tab ever asks the presenter for
                // another page.
                if (isAllOrderStatus()) {
                    presenter.loadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refresh()
            }

        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every row gets 10dp on the left, top and right, and nothing below, so the 10dp
                // gap between rows comes from the top inset.
                outRect.set(dp2px(10), dp2px(10), dp2px(10), 0)
            }
        })

        setupFooter()
        // Shows placeholder rows from Order.createEmptyList until the first refresh replaces them.
        resetAdapterData()

        emptyView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                onFillButtonClick(this@StatusOrderListFragment)
            }
        })
    }

    private fun setupFooter() {
        // The footer layout depends on the tab: all-orders uses one layout, every other status
        // uses the V2 layout.
        noDataFooter = NoDataFooterView(mActivity).apply {
            if (isAllOrderStatus()) {
                setNoDataLayout()
            } else {
                setNoDataLayoutV2()
            }
            // The footer stays blank until showOrders or setNoMoreData2 gives it text.
            setFooterText("")
            adapter.setFooterView(this)
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(this, adapter, view, position)
        }
    }

    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        visible = true
        // On the first show the list is still loading, so reporting visible rows is skipped.
        if(firstShow){
            firstShow = false
            return
        }
        notifyVisibleItems()
    }

    private fun notifyVisibleItems() {
        //notify visible items
        try {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager !is LinearLayoutManager) {
                return
            }
            var firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition()

            // findFirst/LastVisibleItemPosition give a negative index when nothing is laid out.
            if (firstVisibleItemIndex < 0 || lastVisibleItemIndex < 0) {
                return
            }

            if (lastVisibleItemIndex < firstVisibleItemIndex) {
                return
            }

            for (i in firstVisibleItemIndex..lastVisibleItemIndex) {
                // Rows with no data item are skipped. Each data row is passed to the presenter
                // with its adapter position.
                val orderStatusModel = adapter.getItem(i) ?: continue
                presenter.onItemVisible(orderStatusModel, i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        visible = false
    }

    override fun onResume() {
        super.onResume()
        // Reacts only after a real pause, and tells the presenter only if this tab is the one on
        // screen. The flag is cleared either way.
        if (paused) {
            if (visible) {
                presenter.onFragmentResume()
            }
            paused = false
        }

    }


    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun hideEmptyView() {
        emptyView.visibility = View.GONE
    }

    override fun showEmptyView(s: String?) {

        emptyView.setDescText(s ?: "")
        emptyView.setFillBtnText("")
        var statusName = presenter.getStatusName()
        // The title is the string template filled in with the presenter's name for the current
        // status.
        emptyView.setTitleText(String.format(getString(R.string.user_empty_order_title), statusName))
        emptyView.setVisibility(View.VISIBLE)
        emptyView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                onFillButtonClick(this@StatusOrderListFragment)
            }
        })
    }

    override fun appendOrders(orderList: List<Order>) {
        try {
            adapter.addData(orderList)
        } catch (e:Exception) {
        }
    }

    // The footer follows three cases. An empty list gives a blank footer. A single status shows
    // the presenter's footerText. All-orders clears the footer and resets the no-more-data state
    // so paging can continue.
    override fun showOrders(orderList: List<Order>, footerText: String?) {
        adapter.setNewData(orderList)
        if(orderList.isEmpty()){
            noDataFooter?.setFooterText("")
        }else{

            if(!isAllOrderStatus()){
                noDataFooter?.setFooterText(footerText)
            }else{
                refreshLayout?.apply {
                    noDataFooter?.setFooterText("")
                    setNoMoreData(false)
                }

            }
        }
    }



    // true shows the "no order" footer and turns load-more off; false turns it back on without
    // changing the footer text.
    override fun setNoMoreData2(noMoreData: Boolean) {
        refreshLayout.setNoMoreData(noMoreData)
        if (noMoreData) {
            noDataFooter?.setFooterText(getString(R.string.user_order_list_no_order))
        }
        refreshLayout.setEnableLoadMore(!noMoreData)
    }

    private fun isAllOrderStatus(): Boolean {
        return OrderStatus.ALL_ORDER.key == statusKey
    }

    fun dp2px(value: Int): Int {
        return DensityUtil.dp2px(context, value)
    }

    fun onLoadMoreEmpty() {

    }

    override fun addOrders(orderList: List<Order>) {
        try {
            adapter.updateData(orderList)
        }catch (e:Exception) {
        }
    }

    private fun resetAdapterData() {
        adapter.setNewData(Order.createEmptyList())
        noDataFooter?.setFooterText("")
    }

    override fun finishLoadMore3(success: Boolean) {
        refreshLayout.finishLoadMore(success)
    }

    override fun finishRefresh3(success: Boolean) {
        refreshLayout.finishRefresh(success)
        // Paging is turned on only after a successful refresh of the all-orders tab, so a failed
        // refresh also stops load-more.
        refreshLayout.setEnableLoadMore(success && isAllOrderStatus())
    }

    override fun showLoadError(isEmpty: Boolean) {
        val orders = adapter.data
        // The error state is applied only when the list has no rows; loaded rows stay on screen.
        if (orders == null || orders.isEmpty()) {
            emptyView.setFillBtnText(ViewUtils.getString(emptyView, R.string.message_load_error2))
            // The caller's isEmpty decides whether the error view is shown at all.
            emptyView.setVisibility(if (isEmpty) View.VISIBLE else View.GONE)
            emptyView.setTitleText(ViewUtils.getString(emptyView, R.string.user_error_order_title))
            emptyView.setDescText("")
        }
    }

    companion object {
        @JvmStatic
        private fun onFillButtonClick(fragment: StatusOrderListFragment) {
            // autoRefresh returns false when it cannot start a refresh; in that case the empty
            // view stays visible.
            if (fragment.refreshLayout.autoRefresh()) {
                fragment.hideEmptyView()
            }
        }

        @JvmStatic
        private fun onItemClick(fragment: StatusOrderListFragment, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // getItem returns null for a position with no data item. That case shows the
            // data-error message instead of opening an order.
            val order = adapter.getItem(position)
            if (order != null) {
                fragment.presenter.onOrderClick(adapter.getItem(position) as Order, position)
                return
            }
            fragment.showMessage("数据异常")
        }
    }
}
