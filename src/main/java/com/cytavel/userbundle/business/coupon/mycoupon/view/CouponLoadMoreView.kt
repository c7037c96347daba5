package com.cytavel.userbundle.business.coupon.mycoupon.view

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.cytavel.rentcar.R

/** The coupon lists' last row: loading, failed (tap to retry) or the end of the list. */
class CouponLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.user_view_coupon_load_more

    override fun getLoadingViewId(): Int = R.id.couponLoadMoreLoading

    override fun getLoadFailViewId(): Int = R.id.couponLoadMoreFail

    override fun getLoadEndViewId(): Int = R.id.couponLoadMoreEnd
}
