/*
 * Renders each business group of coupons as one row: a title with the name and count, at most
 * three coupon views built in code, and a show-more link when the group holds more. convert
 * delegates to bindCouponGroup, which clears the row's container, caps the count and passes it to
 * addCouponViews. Tapping show-more records a statistics event and forwards the business name to
 * the listener set by setCallback.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.coupon.mycoupon.listener.TabClickListener
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllListResultItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.tracker.CouponStatistics
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponAllItemView

class CouponAdapterV3(val context: Context, private var couponTabItem: CouponTabItem) :
        BaseQuickAdapter<CouponAllListResultItem, BaseViewHolder>(R.layout.user_item_coupon_v3_level1) {
    private var callback: TabClickListener? = null

    /**
     * A group of 5 coupons shows 3 views plus show-more, while a group of exactly 3 shows all 3
     * and hides it.
     */
    private val maxVisibleCoupons = 3  // 最多显示3条

    fun setCallback(callback: TabClickListener?) {
        this.callback = callback
    }

    /**
     * size must not exceed the list length, since coupons[i] is indexed directly; the last view
     * added gets setBottom(0).
     */
    private fun addCouponViews(
        linearLayout: LinearLayout?,
        coupons: ArrayList<CouponItem>?,
        size: Int
    ) {
        if (coupons.isNullOrEmpty()) return
        if (size < 0) return
        for (i in 0 until size) {
            val itemView = CouponAllItemView(context)
            itemView.setupData(coupons[i], couponTabItem, i)
            if (i == size - 1) {
                itemView.setBottom(0)
            }
            linearLayout?.addView(itemView)
        }
    }

    private fun handleShowMoreClick(item: CouponAllListResultItem?, adapter: CouponAdapterV3,
        it: View?) {
        CouponStatistics.trackTabClick(item?.businessName)
        // An empty name is sent when item or businessName is null.
        adapter.callback?.onClickToTab(item?.businessName ?: "")
    }

    protected fun bindCouponGroup(viewHolder: BaseViewHolder?, item: CouponAllListResultItem?) {
        val itemView = viewHolder?.itemView ?: return
        val allCouponTitle = itemView.findViewById<TextView>(R.id.allCouponTitleTv)
        allCouponTitle.text = item?.businessName + " (" + (item?.size ?: "") + ")"

        val linearLayout = itemView.findViewById<LinearLayout>(R.id.couponV3ContentLayout)
        // Recycled holders still hold the views of the group bound before, so without clearing
        // them the coupons would accumulate.
        linearLayout.removeAllViews()
        val itemSize = item?.coupons?.size ?: 0
        val realSize = minOf(itemSize, maxVisibleCoupons)
        addCouponViews(linearLayout, item?.coupons, realSize)

        val showMoreTV = itemView.findViewById<TextView>(R.id.showMoreTv)
        if (itemSize > maxVisibleCoupons) {
            showMoreTV.visibility = View.VISIBLE
            showMoreTV.setOnClickListener {
                handleShowMoreClick(item, this, it)
            }
        } else {
            showMoreTV.visibility = View.GONE
        }
    }

    protected override fun convert(viewHolder: BaseViewHolder?, item: CouponAllListResultItem?) {
        bindCouponGroup(viewHolder, item)
    }
}
