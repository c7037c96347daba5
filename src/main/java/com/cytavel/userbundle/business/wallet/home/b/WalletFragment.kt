/*
 * Hosts the wallet screen by placing WalletNewDslFragment into its container during view
 * initialisation. The view-created, hide and show overrides only call through to BaseFragment.
 */
package com.cytavel.userbundle.business.wallet.home.b

import android.os.Bundle
import android.view.View

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.wallet.homev2.WalletNewDslFragment

class WalletFragment : BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_wallet
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Uses childFragmentManager, so the wallet content is nested inside this fragment.
        showFragment(R.id.fragment_container, WalletNewDslFragment::class.java, childFragmentManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
    }

    fun refreshData() {
    }

    fun onReload() {
        refreshData()
    }

    /**
     * Companion values are shared by every WalletFragment instance.
     */
    companion object {
        var tabIndex = 0
        var selectedTab = 1
    }

}
