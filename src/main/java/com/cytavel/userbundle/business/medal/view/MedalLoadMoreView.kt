package com.cytavel.userbundle.business.medal.view

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.cytavel.rentcar.R

/** The medal ranking's last row: loading, failed (tap to retry) or the end of the list. */
class MedalLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.user_view_medal_load_more

    override fun getLoadingViewId(): Int = R.id.medalLoadMoreLoading

    override fun getLoadFailViewId(): Int = R.id.medalLoadMoreFail

    override fun getLoadEndViewId(): Int = R.id.medalLoadMoreEnd
}
