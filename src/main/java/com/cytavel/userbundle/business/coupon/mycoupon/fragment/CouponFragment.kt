package com.cytavel.userbundle.business.coupon.mycoupon.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponAdapterV2
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponAdapterV3
import com.cytavel.userbundle.business.coupon.mycoupon.listener.TabClickListener
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponAllListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.service.CouponListService
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponLoadMoreView
import com.cytavel.userbundle.network.ApiServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * One tab of the coupon page (MyCouponActivityV2): the tab's usable coupons, a page at a time
 * (user.property.coupon.list). With the grouped list on, the all-coupons tab (code 100) shows the
 * coupons grouped by business instead (user.property.coupon.list.group), and a group's "show more"
 * asks the page for that business's tab. The coupon store the server names goes to the page.
 */
class CouponFragment : Fragment() {

    /** The page that shows the coupon store's entry. */
    interface CouponStoreListener {
        fun onCouponStoreChanged(bean: CouponStoreBean?)
    }

    private var callback: TabClickListener? = null
    private var tabItem = CouponTabItem()
    private var grouped = false
    private var index = 0
    private var start = 0
    private var listAdapter: CouponAdapterV2? = null
    private var emptyView: TextView? = null

    fun setCallback(callback: TabClickListener?) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            tabItem = it.getSerializable(KEY_TAB) as? CouponTabItem ?: tabItem
            grouped = it.getBoolean(KEY_V3) && tabItem.couponTabCode == ALL_TAB_CODE
            index = it.getInt(KEY_INDEX)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.user_fragment_coupon, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.couponEmptyTv)
        val recyclerView = view.findViewById<RecyclerView>(R.id.couponRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        if (grouped) {
            val adapter = CouponAdapterV3(requireContext(), tabItem)
            adapter.setCallback(callback)
            recyclerView.adapter = adapter
            loadGroups(adapter)
        } else {
            val adapter = CouponAdapterV2(requireContext(), tabItem, index)
            adapter.setLoadMoreView(CouponLoadMoreView())
            adapter.setOnLoadMoreListener({ loadPage() }, recyclerView)
            recyclerView.adapter = adapter
            listAdapter = adapter
            loadPage()
        }
    }

    private fun service() = ApiServiceLocator.get(CouponListService::class.java)

    private fun loadGroups(adapter: CouponAdapterV3) {
        service().getAllCouponList(CouponAllListRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<CouponAllResult?>() {
                override fun onApiSuccess(t: CouponAllResult?) {
                    super.onApiSuccess(t)
                    adapter.setNewData(t?.groups.orEmpty().toMutableList())
                    showEmpty(adapter.data.isEmpty())
                    storeChanged(t?.couponStore)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    showEmpty(adapter.data.isEmpty())
                }
            })
    }

    private fun loadPage() {
        val adapter = listAdapter ?: return
        val from = start
        service().getCouponList(CouponListRequest(from, tabItem.couponTabCode))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<CouponListResult?>() {
                override fun onApiSuccess(t: CouponListResult?) {
                    super.onApiSuccess(t)
                    val coupons = t?.coupons.orEmpty()
                    if (from == 0) adapter.setNewData(coupons.toMutableList()) else adapter.addData(coupons)
                    start = from + coupons.size
                    if (t == null || t.lastPage || coupons.isEmpty()) adapter.loadMoreEnd() else adapter.loadMoreComplete()
                    showEmpty(adapter.data.isEmpty())
                    if (from == 0) storeChanged(t?.couponStore)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    adapter.loadMoreFail()
                    showEmpty(adapter.data.isEmpty())
                }
            })
    }

    private fun showEmpty(empty: Boolean) {
        emptyView?.visibility = if (empty) View.VISIBLE else View.GONE
    }

    private fun storeChanged(bean: CouponStoreBean?) {
        (activity as? CouponStoreListener)?.onCouponStoreChanged(bean)
    }

    companion object {
        private const val KEY_TAB = "couponTabItem"
        private const val KEY_V3 = "couponV3Enable"
        private const val KEY_INDEX = "index"
        private const val ALL_TAB_CODE = 100

        @JvmStatic
        fun create(tabItem: CouponTabItem, couponV3Enable: Boolean, index: Int): CouponFragment =
            CouponFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_TAB, tabItem)
                    putBoolean(KEY_V3, couponV3Enable)
                    putInt(KEY_INDEX, index)
                }
            }
    }
}
