/*
 * Lists the user's growth-point entries with paging. The presenter's first load starts in
 * onActivityCreated, and each load-more request repeats loadData. Results come back through
 * showScores and onLoadMoreFinished.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.ScoreContract
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.ScorePresenter
import com.cytavel.userbundle.business.vip.refactory.vipdetail.widget.VipLoadMoreView
import kotlinx.android.synthetic.main.vip_fragment_recycler.view.*

class VipScoreFragment : BaseFragment(), ScoreContract.ScoreView {

    override fun showScores(scoreEntities: List<MissionScoreEntity>) {
        // Replaces the adapter's whole data set with the given list.
        adapter.setNewData(scoreEntities)
    }

    fun onDataEmpty() {
    }

    override fun onLoadMoreFinished(hasMore: Boolean) {
        // A false flag ends loading more; a true flag changes nothing here.
        if (!hasMore) {
            adapter.loadMoreEnd()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.vip_fragment_recycler
    }

    // Lazy because requireContext needs the fragment to be attached; it is first touched in
    // onActivityCreated.
    private val presenter by lazy {
        ScorePresenter(requireContext(), this)
    }

    private val adapter = ScoreAdapter()

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.recyclerView.layoutManager = LinearLayoutManager(context)
        rootView.recyclerView.adapter = adapter

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.loadData()
        // The load-more listener is attached after the first load has started, and is bound to the
        // recycler view from this fragment's view.
        adapter.setOnLoadMoreListener(
                BaseQuickAdapter.RequestLoadMoreListener { loadMoreData() }, this.view?.recyclerView)
        adapter.setLoadMoreView(VipLoadMoreView())

        setPresenter(presenter)

    }

    private fun loadMoreData() {
        presenter.loadData()
    }
}
