package com.cytavel.userbundle.business.coupon.mycoupon.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.NewCouponItemAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.model.NewCouponListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponLoadMoreView

/**
 * One tab of the new coupon page (NewCouponFragment): the tab's coupons of one status, a page at a
 * time (user.my.coupon.list), each shown as its card. The page's sort and filter choices reload the
 * list from its first page.
 */
class NewCouponContainerFragment : Fragment() {

    private var status = 0
    private var tabItem = CouponTabItem()
    private var sortCodes: List<String>? = null
    private var filterCodes: List<String>? = null
    private var pageIndex = 1
    private var model: NewCouponListModel? = null
    private var adapter: NewCouponItemAdapter? = null
    private var emptyView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            status = it.getInt(KEY_STATUS)
            tabItem = it.getSerializable(KEY_TAB) as? CouponTabItem ?: tabItem
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.user_fragment_coupon, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.couponEmptyTv)
        val recyclerView = view.findViewById<RecyclerView>(R.id.couponRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val couponAdapter = NewCouponItemAdapter(requireContext())
        couponAdapter.setEnableLoadMore(false)
        couponAdapter.setLoadMoreView(CouponLoadMoreView())
        couponAdapter.setOnLoadMoreListener({ request() }, recyclerView)
        recyclerView.adapter = couponAdapter
        adapter = couponAdapter

        val listModel = ViewModelProviders.of(this).get(NewCouponListModel::class.java)
        listModel.setCallback(object : NewCouponListModel.RequestCallback {
            override fun requestErrorCallback() {
                adapter?.loadMoreFail()
                context?.let { HMUIToast.toast(it, it.getString(R.string.user_request_error_text)) }
            }
        })
        listModel.newCouponList.observe(viewLifecycleOwner, Observer { show(it) })
        model = listModel
        pageIndex = 1
        request()
    }

    /** The page's sort and filter codes (SortTypeEnum, FilterTypeEnum); the list starts again. */
    fun applyFilters(sortCodes: List<String>?, filterCodes: List<String>?) {
        this.sortCodes = sortCodes?.toList()
        this.filterCodes = filterCodes?.toList()
        pageIndex = 1
        request()
    }

    private fun request() {
        model?.loadNewCouponList(status, tabItem.couponTabCode, sortCodes, filterCodes, pageIndex)
    }

    private fun show(result: NewCouponListResult?) {
        val coupons = result?.myUserCouponDTOList
        val page = result?.curPageIndex ?: pageIndex
        if (page != pageIndex && page != 1) return
        if (page == 1) adapter?.setNewData(coupons?.toMutableList() ?: mutableListOf())
        else if (coupons != null) adapter?.addData(coupons)
        if (result != null && result.lastPage != true) {
            adapter?.loadMoreComplete()
            adapter?.setEnableLoadMore(true)
            pageIndex = page + 1
        } else {
            adapter?.loadMoreEnd()
        }
        emptyView?.visibility = if (adapter?.data.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        private const val KEY_STATUS = "couponStatus"
        private const val KEY_TAB = "couponTabItem"

        @JvmStatic
        fun create(status: Int, tabItem: CouponTabItem, couponV3Enable: Boolean, index: Int): NewCouponContainerFragment =
            NewCouponContainerFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_STATUS, status)
                    putSerializable(KEY_TAB, tabItem)
                    putBoolean("couponV3Enable", couponV3Enable)
                    putInt("index", index)
                }
            }
    }
}
