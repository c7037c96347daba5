/*
 * Shows a level's properties in two four-column grids, one for unlocked and one for locked
 * entries. RightPresenter loads the data and calls back showUnlockedProperties and
 * showLockedProperties. A tap in either grid logs a click event and opens RightDetailActivity with
 * the presenter's full property list, the levelGuid and the tapped item's index in that list.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.visible
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.RightDetailActivity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipRightAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.RightContract
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.RightPresenter

class RightFragment : BaseFragment(), RightContract.View {
    /**
     * The presenter is lazy because requireContext and arguments are only usable once the fragment
     * is attached; it is first touched in onActivityCreated.
     */
    private val presenter: RightPresenter by lazy { RightPresenter(requireContext(), this, arguments) }
    private val unlockedAdapter = VipRightAdapter()
    /**
     * The locked grid uses its own adapter built with hideBadge = true, so only unlocked entries
     * show a badge.
     */
    private val lockedAdapter = VipRightAdapter(hideBadge = true)

    override fun onPresenterReady() {

    }

    override fun getContentViewId(): Int {
        return R.layout.vip_fragment_vip_detail_right
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.findViewById<RecyclerView>(R.id.rightRecyclerView).apply {
            layoutManager = GridLayoutManager(activity, 4)
            adapter = unlockedAdapter
        }

        rootView.findViewById<RecyclerView>(R.id.lockRecyclerView).apply {
            layoutManager = GridLayoutManager(activity, 4)
            adapter = lockedAdapter
        }
    }

    /**
     * loadData runs before setPresenter, and each adapter takes a one-time copy of levelGuid
     * afterwards; a later change to presenter.levelGuid is not passed on to the adapters.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.loadData()
        setPresenter(presenter)
        lockedAdapter.extraText = presenter.levelGuid
        unlockedAdapter.extraText = presenter.levelGuid
    }

    /**
     * Each call replaces the grid's data and installs a fresh click listener, which replaces the
     * previous one.
     */
    override fun showUnlockedProperties(list: List<PropertyEntity>) {
        unlockedAdapter.setNewData(list)
        unlockedAdapter.setOnItemClickListener { adapter, view, position ->
            val item = unlockedAdapter.getItem(position)
            UbtTracker.getInstance()
                .track(ClickButtonEvent("平台", "APP_我的_会员中心新_会员详情页", "APP_我的_会员中心新_会员详情页_已解锁权益").apply {
                    putBusinessInfo("任务类型", item?.propName)
                })
            // The detail screen gets the presenter's whole property list, not just the unlocked
            // entries, so index is the item's position in that whole list. Example: propertyList
            // [A, B, C] with unlocked [B, C]; tapping grid position 1 (C) sends index 2. A null
            // propertyList gives an empty list and index -1.
            val list = ArrayList<PropertyEntity?>()
            presenter.propertyList?.let {
                list.addAll(it)
            }
                val bundle = Bundle().apply {
                putParcelableArrayList("list", list)
                putString("levelGuid", presenter.levelGuid)
                putInt("index", list.indexOf(item))
            }
            view?.context?.startActivity(Intent(view?.context, RightDetailActivity::class.java).apply {
                putExtras(bundle)
            })
        }
    }

    override fun showLockedProperties(list: List<PropertyEntity>) {
        // The lock label is hidden when there are no locked entries; the !! throws if the fragment
        // has no view or lockTv is absent from the layout.
        if (list.isEmpty()) {
            view?.findViewById<View>(R.id.lockTv)!!.gone()
        } else {
            view?.findViewById<View>(R.id.lockTv)!!.visible()
        }
        lockedAdapter.setNewData(list)
        lockedAdapter.setOnItemClickListener { adapter, view, position ->
            val item = lockedAdapter.getItem(position)
            UbtTracker.getInstance()
                .track(ClickButtonEvent("平台", "APP_我的_会员中心新_会员详情页", "APP_我的_会员中心新_会员详情页_未解锁权益").apply {
                    putBusinessInfo("任务类型", item?.propName)
                })
            // Same hand-off as the unlocked grid: the full propertyList, the levelGuid and the
            // item's position in the full list, or -1 if it is not found.
            val list = ArrayList<PropertyEntity>()
            presenter.propertyList?.let {
                list.addAll(it)
            }
            val bundle = Bundle().apply {
                putParcelableArrayList("list", list)
                putString("levelGuid", presenter.levelGuid)
                putInt("index", list.indexOf(item))
            }
            view?.context?.startActivity(Intent(view?.context, RightDetailActivity::class.java).apply {
                putExtras(bundle)
            })
        }
    }
}
