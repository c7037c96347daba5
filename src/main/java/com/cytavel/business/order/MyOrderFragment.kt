/*
 * Shows the user's order list for one business line and turns presenter callbacks into changes to
 * the list, footer, tip bar and the empty and error views. onViewCreated reads the "type"
 * argument, passes it to the presenter, starts the first load and wires pull-to-refresh,
 * load-more, reload and row taps back to the presenter. The presenter then answers through the
 * view methods, which also switch the refresh layout's refresh and load-more gestures on and off.
 * The paused flag triggers one reload after each return from a pause, and show and hide send
 * paired page-view events tagged with the business line.
 */
package com.cytavel.business.order

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.business.order.adapter.myorder.MyOrderAdapter
import com.cytavel.business.order.model.TipEntity
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.presenter.MyOrderContract
import com.cytavel.business.order.presenter.MyOrderPresenter
import com.cytavel.business.order.widget.NoDataFooterView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.visible
import com.cytavel.ui.view.ext.visibleOrGone
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.order_fragment_order_list.*

class MyOrderFragment : BaseFragment(), MyOrderContract.View {

    // Lazy because requireContext() throws until the fragment is attached; it is first touched in
    // onViewCreated.
    private val presenter: MyOrderContract by lazy { MyOrderPresenter(requireContext(), this) }
    // Starts empty; rows arrive through setOrders and refreshOrders.
    private val adapter: MyOrderAdapter by lazy { MyOrderAdapter(emptyList()) }
    override fun getContentViewId(): Int = R.layout.order_fragment_order_list

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    // Lets onResume tell a return after onPause from the first resume, which needs no reload
    // because onViewCreated already asked for data.
    private var paused = false
    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // Example: the user leaves and comes back, so onPause sets true, then this resume reloads
        // once and clears the flag.
        if (paused) {
            presenter.reload()
            paused = false
        }
    }

    // 业务线
    private var businessType: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before the first request so the presenter already holds the business line; null
        // when there are no arguments or no "type".
        businessType = arguments?.getString("type")
        presenter.setBusinessType(businessType)
        setPresenter(presenter)
        // Initial load, the same call the pull-to-refresh gesture and the error layout's reload
        // button make.
        presenter.refresh()
        refreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        refreshLayout.setRefreshFooter(ClassicsFooter(requireContext()))
        refreshLayout.setEnableOverScrollBounce(true)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refresh()
            }
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        errorLayout.findViewById<View>(R.id.error_reload_tv).setOnClickListener {
            presenter.refresh()
        }
        tvGoTravel.setOnClickListener {
            presenter.goTravel()
        }
        // A row tap hands the item's detailUrl to ImageLoader; when getItem gives null or the url
        // is null, nothing happens.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.detailUrl?.run {
                ImageLoader.with(requireContext()).load(this).start()
            }
        }
        // The presenter works out the change and answers through updateOrder with the same
        // position.
        adapter.setItemClickListener { myOrderEntity, position ->
            presenter.updateOrder(myOrderEntity, position)
        }
    }

    override fun onLoadMoreFinished() {
        refreshLayout.finishLoadMore()
        // Redraws every row because the adapter is not told which rows were appended.
        adapter.notifyDataSetChanged()
    }


    override fun showTip(tipEntity: TipEntity?) {
        // A null tip hides the bar and returns before any styling.
        tipEntity ?: run {
            llTipContainer.gone()
            return
        }
        llTipContainer.visible()
        tvTips.text = tipEntity.text
        // A null color falls back to the default; Color.parseColor throws IllegalArgumentException
        // on a malformed string.
        tvTips.setTextColor(Color.parseColor(tipEntity.textColor ?: "#FF4D4D"))
        ImageLoader2.loadImage(tipEntity.icon, into = ivTips)
        val drawable = GradientDrawable()
        // 矩形
        drawable.apply {
            // A corner radius of 4dp, converted to pixels for the screen density.
            cornerRadius = DensityUtil.dp2px(activity, 4F)
            setColor(Color.parseColor(tipEntity.bgColor ?: "#FFF5F2"))
        }
        llTipContainer.background = drawable
    }

    override fun updateOrder(myOrderEntity: MyOrderEntity, position: Int) {
        adapter.setData(position, myOrderEntity)
    }

    override fun showNoData(tip: String?) {
        // Load-more stays off until resetLoadMore turns it back on and removes this footer.
        refreshLayout.setEnableLoadMore(false)
        // Clearing first means repeated calls leave only one footer.
        adapter.removeAllFooterView()
        adapter.addFooterView(NoDataFooterView(requireContext(),
                tip = tip))
    }

    override fun showEmptyView(startText: String?, goTravelText: String?, styleType: String?) {
        llEmptyView.visible()
        // Any non-empty styleType picks txt_H5_B, while null or "" picks txt_H5_L.
        TextViewCompat.setTextAppearance(tvGoTravel,
                if (styleType.isNullOrEmpty())
                    R.style.txt_H5_L
                else
                    R.style.txt_H5_B)
        // Null or empty texts keep the text already in the layout.
        if (!startText.isNullOrEmpty())
            tvEmptyStart.text = startText
        if (!goTravelText.isNullOrEmpty())
            tvGoTravel.text = goTravelText
        // Both gestures are turned off while the list is empty; nothing in this class turns
        // refresh back on.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
    }


    fun onEmptyHook() {

    }

    override fun setOrders(list: ArrayList<MyOrderEntity>) {
        adapter.setNewData(list)
    }

    override fun showErrorView() {
        errorLayout.visible()
        // Stops the refresh spinner so a failed pull does not keep spinning.
        this.refreshLayout.finishRefresh()
    }

    override fun refreshOrders(list: ArrayList<MyOrderEntity>?) {
        // A null or empty list keeps the current rows, unlike setOrders, which replaces them with
        // whatever it gets.
        list?.run {
            if (isEmpty())
                return
            adapter.setNewData(list)
        }
    }

    override fun showErrorLayoutOnly() {
        // Unlike showErrorView, this turns off both gestures and leaves any running refresh alone.
        errorLayout.visibleOrGone(true)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
    }

    override fun resetLoadMore() {
        refreshLayout.setEnableLoadMore(true)
        adapter.removeAllFooterView()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Paired with the PageViewOutEvent in onFragmentHide, which uses the same names and
        // business type.
        PageViewEvent("platform", "myorder_minepage_order")
            .apply { putBusinessInfo("bussinesstype", businessType) }
            .run {
                UbtTracker.getInstance().track(this)
            }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        PageViewOutEvent("platform", "myorder_minepage_order")
            .apply { putBusinessInfo("bussinesstype", businessType) }
            .run {
                UbtTracker.getInstance().track(this)
            }

    }
}
