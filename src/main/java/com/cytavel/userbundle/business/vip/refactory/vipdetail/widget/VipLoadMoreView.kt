package com.cytavel.userbundle.business.vip.refactory.vipdetail.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.cytavel.rentcar.R

/** The growth records' last row: loading, failed, or the end of the records. */
class VipLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.vip_view_load_more

    override fun getLoadingViewId(): Int = R.id.vipLoadMoreLoading

    override fun getLoadFailViewId(): Int = R.id.vipLoadMoreFail

    override fun getLoadEndViewId(): Int = R.id.vipLoadMoreEnd
}
