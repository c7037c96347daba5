/*
 * Shows one category of orders in a pull-to-refresh list and acts as the view side of
 * OrderPresenter through the OrderContract.View2 callbacks. onViewCreated reads the "type" and
 * "event" arguments, registers the presenter, starts the first refresh, and routes pull-down,
 * load-more and the error-reload button to presenter calls. The presenter answers through the
 * overridden callbacks, which fill the adapter, show the tip banner, and switch between the empty,
 * error and list states by hiding views and toggling the refresh layout's gestures. Page-view
 * tracking fires on show and hide, and a pause followed by a resume triggers a reload.
 */
package com.cytavel.business.order

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.business.order.adapter.OrderTypeRecyclerAdapter
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.TipEntity
import com.cytavel.business.order.presenter.OrderContract
import com.cytavel.business.order.presenter.OrderPresenter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter as Router
import com.cytavel.ui.view.ext.ViewUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.order_fragment_order_list.*
import java.util.ArrayList

class NewOrderFragment : BaseFragment(), OrderContract.View2 {

    /**
     * Created on first use through the presenter getter; requireContext() throws if that first use
     * happens while the fragment is detached.
     */
    private val presenterLazy = lazy {
        OrderPresenter(requireContext(), this)
    }
    /**
     * Reads orderType and eventName once, on first access, so it must first be touched after
     * onViewCreated sets them. A null orderType becomes the placeholder "null" through toString().
     */
    private val adapterLazy = lazy {
        OrderTypeRecyclerAdapter().apply {
            setPlaceholder(this@NewOrderFragment.orderType.toString())
            setEventName(this@NewOrderFragment.eventName)
        }
    }
    private var orderType: String? = null
    private var eventName: String? = null

    /**
     * Starts false, so the first onResume after onViewCreated does not duplicate the initial
     * refresh. Every later pause and resume pair causes exactly one reload.
     */
    private var needRefresh = false

    override fun getContentViewId(): Int {
        return R.layout.order_fragment_order_list
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Tagged with the same orderType as the show event, so the two can be paired per category.
        UbtTracker.getInstance().trackEvent(PageViewOutEvent("platform", "myorder_minepage_order").apply { putBusinessInfo("bussinesstype", orderType) })
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        UbtTracker.getInstance().trackEvent(PageViewEvent("platform", "myorder_minepage_order").apply { putBusinessInfo("bussinesstype", orderType) })
    }

    override fun onPause() {
        super.onPause()
        needRefresh = true
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            presenter.reload()
            needRefresh = false
        }
    }

    private val presenter: OrderPresenter
        get() = presenterLazy.value

    private val adapter: OrderTypeRecyclerAdapter
        get() = adapterLazy.value

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        orderType = arguments?.getString("type")
        eventName = arguments?.getString("event")
        setPresenter(presenter)
        presenter.refresh()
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
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Retry runs a full refresh, which reloads from the first page.
        errorLayout.findViewById<View>(R.id.error_reload_tv).setOnClickListener {
            presenter.refresh()
        }
        tvGoTravel.setOnClickListener {
            Router.build(context, "/app/home").putExtra("bottomTab", "travel").start()
        }
    }

    /**
     * Turns the gestures back on after showEmptyView or showErrorView disabled them. It hides the
     * error layout but leaves the empty view to showOrders.
     */
    override fun onRefreshFinished() {
        ViewUtils.hide(errorLayout)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.finishRefresh()
    }

    /**
     * Turning off both gestures means the empty state can only be left through a presenter call
     * such as reload or the error button's refresh.
     */
    override fun showEmptyView() {
        ViewUtils.show(llEmptyView)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
    }

    override fun showErrorView() {
        ViewUtils.setVisible(errorLayout, true)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
    }

    override fun onLoadMoreFinished() {
        refreshLayout.finishLoadMore()
        adapter.refreshItems()
    }

    /**
     * An empty list leaves the empty view as it was, but the adapter still receives the list. That
     * list clears the rows unless the footer is shown.
     */
    override fun showOrders(items: ArrayList<NewOrderEntity>) {
        if (items.isNotEmpty()) {
            ViewUtils.hide(llEmptyView)
        }
        adapter.setOrderItems(items)
    }

    override fun showTip(entity: TipEntity?) {
        if (entity != null) {
            ViewUtils.show(llTipContainer)

            val tips = requireView().findViewById<TextView>(R.id.tvTips)
            tips.text = entity.text
            // Color.parseColor throws IllegalArgumentException for a malformed string, and only a
            // null value falls back to the default color.
            tips.setTextColor(Color.parseColor(entity.textColor ?: "#FF4D4D"))

            ImageLoader2.loadUrl(entity.icon, ivTips)

            // Builds a new rounded background on each call, with a 4dp radius converted to pixels,
            // instead of tinting the layout's existing drawable.
            val drawable = GradientDrawable()
            drawable.cornerRadius = DensityUtil.dp2px(requireContext(), 4f).toFloat()
            drawable.setColor(Color.parseColor(entity.bgColor ?: "#FFF5F2"))
            requireView().findViewById<LinearLayout>(R.id.llTipContainer).background = drawable
        } else {
            ViewUtils.hide(llTipContainer)
        }
    }

    override fun showNoMoreData(s: String?) {
        // Load-more stays off until the next refresh finishes. The footer flag and its type change without notifying
        // the adapter, so notifyDataSetChanged must come last.
        refreshLayout.setEnableLoadMore(false)
        adapter.setShowFooter(true)
        adapter.setOrderType(s)
        adapter.notifyDataSetChanged()
    }
}
