/*
 * Shows a pull-to-refresh, paged list of orders and passes user actions to a presenter that
 * decides what to load. The fragment wires the refresh layout's refresh and load-more callbacks,
 * item clicks and button taps to the presenter. The presenter calls back through the View2 methods
 * to replace, append or update the adapter's rows and to switch the empty, error and no-more-data
 * states. The presenter and adapter are built lazily and kept for the fragment's life, and the
 * presenter is released whenever the view is destroyed.
 */
package com.cytavel.userbundle.business.orderlist

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.ui.view.utils.ViewUtils
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.orderlist.adapter.OrderListAdapter
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.presenter.OrderListContract2
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenter2
import com.cytavel.userbundle.business.orderlist.view.NoDataFooterView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.user_fragment_order_list_old.*

class OrderListFragment : BaseFragment(), OrderListContract2.View2 {

    // Built on first access, which is the setPresenter call in onViewCreated, so requireContext()
    // runs once the fragment is attached.
    private val presenter: OrderListContract2 by lazy { OrderListPresenter2(requireContext(), this) }
    // Starts with no rows; showOrders, appendOrders and replaceOrders fill it later.
    private val adapter: OrderListAdapter by lazy { OrderListAdapter(R.layout.user_item_view_order, emptyList()) }
    // Set on every pause and cleared on the next resume, so the first resume after creation does
    // not reload; only coming back after a pause does.
    private var needsRefresh = false

    override fun getContentViewId(): Int = R.layout.user_fragment_order_list_old

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        presenter.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(presenter)
        refreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        refreshLayout.setRefreshFooter(ClassicsFooter(requireContext()))
        refreshLayout.setEnableOverScrollBounce(true)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refresh()
            }

            override fun onLoadMore(rl: RefreshLayout) {
                presenter.loadMore()
            }
        })
        recyclerView.adapter = this@OrderListFragment.adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Gives each row 10 dp on the left, top and right and nothing below, so the gap
                // between rows comes from the next row's top offset.
                outRect.set(dpToPx(10), dpToPx(10), dpToPx(10), 0)
            }
        })
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            // Guards against a position with no backing item and shows a message instead of
            // casting null to Order.
            if (item == null) {
                showMessage("数据异常")
                return@setOnItemClickListener
            }
            presenter.onOrderClick(adapter.getItem(position) as Order, position)
        }
        tvGoTravel.setOnClickListener {
            presenter.goTravel()
        }
        errorLayout.findViewById<View>(R.id.error_reload_tv).setOnClickListener {
            presenter.refresh()
        }
    }

    override fun onPause() {
        super.onPause()
        //记录需要刷新了
        needsRefresh = true
    }

    override fun onResume() {
        super.onResume()
        // Any pause, even a brief trip to the background, leads to exactly one reloadOnResume call
        // when the fragment returns.
        if (needsRefresh) {
            presenter.reloadOnResume()
            needsRefresh = false
        }
    }

    override fun showOrders(data: MutableList<Order>) {
        adapter.setNewData(data)
    }

    override fun appendOrders(data: List<Order>) {
        // Any exception from the adapter is ignored and nothing is reported to the user.
        try {
            adapter.addData(data)
        } catch (e: Exception) {
        }
    }

    override fun replaceOrders(data: List<Order>) {
        try {
            adapter.updateData(data)
        } catch (e: Exception) {
        }
    }

    override fun showEmptyView() {
        ivEmptyIcon?.let {
            ImageLoader2.loader.display(
                "https://resource.assets.example/hmui_empty_default_icon.webp",
                it
            )
        }
        ViewUtils.hide(llEmptyView)
        refreshLayout.setEnableLoadMore(false)
    }

    override fun hideEmptyView() {
        ViewUtils.show(llEmptyView)
        refreshLayout.setEnableLoadMore(true)
    }

    // True when there are no more pages: the layout marks no more data, a footer row is added and
    // load-more is turned off. False removes every footer and turns load-more back on.
    override fun showNoMoreData(state: Boolean) {
        refreshLayout.setNoMoreData(state)
        if (state) {
            adapter.addFooterView(NoDataFooterView(requireContext()))
        } else {
            adapter.removeAllFooterView()
        }
        refreshLayout.setEnableLoadMore(!state)
    }

    override fun finishRefresh2(state: Boolean) {
        refreshLayout.finishRefresh(state)
    }

    override fun finishLoadMore2(state: Boolean) {
        refreshLayout.finishLoadMore(state)
    }

    override fun noOp() {

    }

    // Converts using the fragment's current context.
    fun dpToPx(dp: Int): Int {
        return DensityUtil.dp2px(context, dp)
    }

    override fun showErrorState(show: Boolean) {
        // Acts only when the list is empty, so a failure while rows are shown keeps them visible.
        // With show true, refresh and load-more are both turned off until show is false again,
        // leaving the reload button as the way to retry.
        if (adapter.data.isNullOrEmpty()) {
            //真的没有数据
            ViewUtils.setShown(errorLayout, show)
            refreshLayout.setEnableRefresh(!show)
            refreshLayout.setEnableLoadMore(!show)
        }
    }

}
